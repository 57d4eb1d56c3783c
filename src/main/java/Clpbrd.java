import com.sun.jna.Library;
import com.sun.jna.Native;

public interface Clpbrd extends Library {  
	/**
	 * Binds each method by name to the Windows user32 library, with handles passed as int.
	 */
	Clpbrd INSTANCE = (Clpbrd) Native.loadLibrary("user32", Clpbrd.class);  
	
	public int GetClipboardData(int uFormat);
    public int SetClipboardData(int uFormat, int hMem);
    public int OpenClipboard(int hWndNewOwner);
    public int EmptyClipboard();
    public int CloseClipboard();
    public boolean IsClipboardFormatAvailable(int uFormat);
}
