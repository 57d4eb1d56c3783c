import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public interface Clpbrd extends Library {  
	/**
	 * Binds each method by name to the Windows user32 library, with handles passed as pointers.
	 */
	Clpbrd INSTANCE = (Clpbrd) Native.loadLibrary("user32", Clpbrd.class);  
	
	public Pointer GetClipboardData(int uFormat);
    public Pointer SetClipboardData(int uFormat, Pointer hMem);
    public int OpenClipboard(int hWndNewOwner);
    public int EmptyClipboard();
    public int CloseClipboard();
    public boolean IsClipboardFormatAvailable(int uFormat);
}
