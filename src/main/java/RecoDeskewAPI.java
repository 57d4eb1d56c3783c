/*
 * Maps functions of the recodeskew native library through JNA, loading it when INSTANCE is first
 * read, so it must be findable on jna.library.path by then. A license handle from DESKEW_Init is
 * passed as the first argument of each other call, and images are passed as raw pointers.
 */
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public interface RecoDeskewAPI extends Library {  
	RecoDeskewAPI INSTANCE = (RecoDeskewAPI) Native.loadLibrary("recodeskew", RecoDeskewAPI.class);  
	
	int DESKEW_Init(String userName, String licenseKey) ;

	double DESKEW_DetectAndCorrect(int handle, Pointer image);    
	
	double DESKEW_Detect(int handle, Pointer handle_source, double AngleRange,  
			                    double AngleStep, int Threshold, int Profile);

	void DESKEW_Correct(int handle, Pointer image, double angle, int backcolor_red, int backcolor_green, int backcolor_blue);
	
	void DESKEW_CorrectEx(int handle, Pointer image, double angle, double voteAngle, int backcolor_red, int backcolor_green, int backcolor_blue);
	
	void DESKEW_Done(int handle);

	double DESKEW_DetectUsingBlackBorders(int handle, Pointer handle_source, double AngleRange, boolean BlackVertline, int Profile);

}
