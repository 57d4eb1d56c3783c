/*
 * Copies a bundled native deskew library into the working directory, puts the jar's folder at the
 * front of JNA's library search path, and then deskews the bitmap that is on the Windows
 * clipboard. The path must be set and the library file written before RecoDeskewAPI.INSTANCE is
 * first read, because reading that field loads the library. The detected angle and the same
 * clipboard handle go to the correction call, and that handle is then put back on the clipboard.
 */
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.CodeSource;

import com.sun.jna.Pointer;

public class DeskewDEMO
{
    
    /**
     * Writes the resource byte by byte, and only when no file of that name exists yet. Any
     * exception is printed and swallowed, and the method returns true in every case.
     */
    private static boolean extractDLL(){
    	try {
	        Class demoClass = DeskewDEMO.class;
	    	InputStream in = demoClass.getResourceAsStream("/recodeskew.dll");
	        File fileOut = new File("./recodeskew.dll");
	        if (!fileOut.exists()){
	        	DataOutputStream out = new DataOutputStream(new FileOutputStream(fileOut));
	            int k = 0;
	            while ((k=in.read()) != -1){
	                out.write(k);
	            }
	            out.close();
	        }else{
	        	System.out.println("recodeskew.dll --> exported");
	        }
	        in.close();
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    	return true;
    }	
	
	public static void main(String[] args)
	{
        CodeSource codeSource = DeskewDEMO.class.getProtectionDomain().getCodeSource();
        try{
        	// read the JNA_LIBRARY_PATH from the System Properties
			String libpath = System.getProperty("jna.library.path");
			
	    	// prepend the directory of the jar file to the JNA_LIBRARY_PATH
			String jarPath = new File(codeSource.getLocation().toURI().getPath()).getParentFile().getPath();
			// Entries are joined with ";", the Windows path separator. If the property was unset,
			// libpath is null and the text "null" becomes the second entry.
			jarPath = jarPath + ";" + libpath;
			System.setProperty("jna.library.path",jarPath);
			libpath = System.getProperty("jna.library.path");
			
			System.out.println("jna library path --> "+libpath);
			System.out.println("jar         path --> "+jarPath);
		}
		catch (Exception e) {
			
		}
		int LicenseID;
		
		extractDLL();
        RecoDeskewAPI dllTest = RecoDeskewAPI.INSTANCE;
        Clpbrd dllClpbrd = Clpbrd.INSTANCE;
	    
	    // Format 8 is CF_DIB in the Windows API, a device-independent bitmap.
	    int vbCFDIB = 8;
	    double SkewAngle = 0.0,AngleRange ,AngleStep;
	    int Profile,Threshold;
	    int hWnd = 0;
	    Pointer DIBHandle; // HANDLE to DIB ; it is a pointer, as wide as the platform's
	    
		// The returned ID is passed as the first argument of every later deskew call.
		LicenseID = dllTest.DESKEW_Init("demo","demo");
	
	    // A window handle of 0 opens the clipboard without tying it to a window.
	    dllClpbrd.OpenClipboard(hWnd);

	    DIBHandle = dllClpbrd.GetClipboardData(vbCFDIB);

	    if (DIBHandle != null){
	        Profile = 7;
	        AngleRange = 5.0;
	        AngleStep = 0.1;
	        Threshold = -1; /* Determined automatically */
	        /* Maximum skew angle +-5 degrees */
	        SkewAngle = dllTest.DESKEW_Detect(LicenseID, DIBHandle, AngleRange, AngleStep, Threshold, Profile);

	        // Only an exact zero counts as no skew, so even 0.1 leads to a correction.
	        if (SkewAngle != 0.0){
	            // The trailing 1, 0, 0 are the red, green and blue values of the background
	            // colour.
	            dllTest.DESKEW_Correct(LicenseID, DIBHandle, SkewAngle, 1, 0, 0);
	            dllClpbrd.EmptyClipboard();
	            dllClpbrd.SetClipboardData(vbCFDIB, DIBHandle);
	            System.out.print("Image deskewed by " + SkewAngle + " degree ! You can paste in your application... ");
	        }else{
	          System.out.print("Image don't need to be deskewd !");
	        }
	    }else{
	        System.out.print("DIBHandle is not valid ! ");
	    }
	    // Runs on every path, including when no DIB was found.
	    dllClpbrd.CloseClipboard();
	}
	
}
