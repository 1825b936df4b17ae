/*
 * Fetches one app recommendation in the background: a worker thread downloads a JSON info file
 * from the given address into a temporary file, reads its fields into an AppInfo, and fetches the
 * image it names into the temporary directory unless that file is already there. The result is
 * passed to the listener, or null when the download fails or the JSON has no name. The temporary
 * directory and address are fixed at construction and read by every fetch.
 */
package com.ixleria.tools.network;

import com.ixleria.tools.sys.FileTools;
import com.ixleria.tools.sys.JsonTools;

public class Recommend {
    /**
     * Read only when a fetch finishes, on the worker thread; if it is still null at that point the
     * result is dropped.
     */
    private RecommendListener mListener = null;
    /**
     * Image paths are built by joining this string directly to a file name, so it needs a trailing
     * separator for the image to land inside the directory.
     */
    private String mTmpDir = null;
    private String mUri = null;

    /************************************************
	 * class AppInfo
	 ************************************************/
    public static class AppInfo {
        /**
         * Only name is checked before an AppInfo is built, so the other fields may be null or
         * empty.
         */
        public String name = null;
        public String desc = null;
        /**
         * Local file path, not the remote address: the temporary directory plus the last segment
         * of the image address.
         */
        public String imgPath = null;
        public String addr = null;
        public String pkg = null;
    }

    /************************************************
     * class RecommendListener
     ************************************************/
    public interface RecommendListener {
        public void onFinished(AppInfo info);
    }

    /************************************************
     * class DownloadThread
     ************************************************/
    class DownloadThread extends Thread {
        public void run() {
            // The info file's location comes from NetTools for this directory; a failed download
            // skips parsing and the listener gets null.
            boolean ret = DownloadTools.downloadToFile(mUri, NetTools.getTmpInfoFile(mTmpDir), true);
            AppInfo info = null;
            if (ret) {
                String content = FileTools.readFileContent(NetTools.getTmpInfoFile(mTmpDir));
                String name = JsonTools.getJsonValue(content, "name");
                // A missing or empty name means no recommendation: info stays null and the
                // listener receives null.
                if (null != name && name.length() > 0) {
                    info = new AppInfo();
                    info.name = name;
                    info.addr = JsonTools.getJsonValue(content, "addr");
                    info.desc = JsonTools.getJsonValue(content, "desc");
                    info.pkg = JsonTools.getJsonValue(content, "package");
                    String imgAddr = JsonTools.getJsonValue(content, "img");
                    if (null != imgAddr && imgAddr.length() > 0) {
                        // For an image address "a/b/icon.png" and directory "/tmp/", the path
                        // becomes "/tmp/icon.png".
                        info.imgPath = mTmpDir + getImgPath(imgAddr);
                        // Images are cached by file name, so a different address ending in the
                        // same name reuses the existing file; imgPath is set whatever the download
                        // returns.
                        if (! FileTools.isExist(info.imgPath)) {
                            DownloadTools.downloadToFile(imgAddr, info.imgPath, false);
                        }
                    }
                }
            }
            // The callback runs on this worker thread, not on the thread that called get().
            if (null != mListener) {
                mListener.onFinished(info);
            }
        }
    }

    /************************************************
     * Constructor
     ************************************************/
    public Recommend(String tmpDir, String uri) {
        mTmpDir = tmpDir;
        mUri = uri;
    }

    /************************************************
	 * method setListener
	 * @param listener
     ************************************************/
    public void setListener(RecommendListener listener) {
        mListener = listener;
    }




    /************************************************
	 * method get
     ************************************************/
    public void get() {
        // Each call starts its own thread, and concurrent calls share the same temporary info
        // file.
        DownloadThread thread = new DownloadThread();
        thread.start();
    }

    /************************************************
     * method getImgPath
     ************************************************/
    public static String getImgPath(String imgPath) {
        // Keeps the text after the last slash: "a/b/c.png" gives "c.png"; a string without a slash
        // is returned unchanged, and null gives null.
        return  null == imgPath ? null :
                imgPath.indexOf ("/") != -1 ? imgPath.substring (imgPath.lastIndexOf ("/") + 1)
                        : imgPath;
    }
}
