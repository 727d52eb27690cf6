package utils;

/** The app's folder under Pictures, where the image editor saves and my creations reads. */
public class AppFolders {
    /**
     * Not final, so any code can change the folder for everyone that reads it.
     */
    public static String folderName = "CutPastePhoto";
}
