/*
 * Static file helpers on java.io.File: byte copying and recursive deleting that another thread can
 * cancel, directory creation, whole-file text reading and writing, and parsing of names,
 * extensions and dates from paths. The two volatile flags are shared across threads. copyFile and
 * the top-level deleteFile call clear their flag at the start, so cancelCopy or cancelDelete only
 * take effect when called from another thread while that operation is running.
 */
package com.ixleria.tools.sys;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FileTools {
    public static String TAG = "FileTools";
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    
    //debug
    public static boolean mDebug = false;

    /**
     * Set by cancelCopy and checked once per 4096-byte chunk.
     */
    public static volatile boolean mCopyCanceled = false;
    public static volatile boolean mDeleteCanceled = false;

    /******************************************************
     * method public copyFile
     ******************************************************/
    public static boolean copyFile(String src, String dst) {
        // Clearing here means a cancel issued before the copy starts has no effect.
        mCopyCanceled = false;
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            File srcFile = new File(src);
            File dstFile = new File(dst);
            // Compares the paths as given, not canonical paths, so "a/b" and "./a/b" are not seen
            // as the same file.
            if (srcFile.getPath().equals(dstFile.getPath())) {
                return false;
            }
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(dstFile);

            int bytesRead = 0;
            byte[] buffer = new byte[4096];
            for (;;) {
                if (-1 == (bytesRead = in.read(buffer))) {
                    break;
                }
                // The cancel check comes after a read and before the write, so that chunk is
                // dropped and the partial destination is removed.
                if (mCopyCanceled) {
                    in.close();
                    out.close();
                    // Passing true clears mDeleteCanceled, so a delete cancel that is pending does
                    // not stop this cleanup.
                    FileTools.deleteFile(dst, true);
                    return false;
                }
                out.write(buffer, 0, bytesRead);
            }
            out.flush();
            out.close();
            in.close();
            return true;
        } catch(Exception ioe) {
            ioe.printStackTrace();
            // On any error the partial destination is removed. A destination that was never
            // opened, such as a folder or a file kept when the source is missing, stays.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (out != null) {
                FileTools.deleteFile(dst, true);
            }
            return false;
        }
    }

    public static void cancelCopy() {
        mCopyCanceled = true;
    }

    /**
     * Removes the whole parent directory of the given path with all its contents, not just the
     * file; "/x/y/f.txt" deletes "/x/y".
     */
    public static void deleteFileWithDir(String filepath) {
        File file = new File(filepath);
        String dir = file.getParent();
        if (null != dir) {
            FileTools.deleteFile(dir, true);
        }
    }

    /**
     * Pass first=true from outside; recursive calls pass false so that a cancel set during a deep
     * delete is not cleared. Returns true only if the path existed and everything under it was
     * removed.
     */
    public static boolean deleteFile(String filepath, boolean first) {
        if (mDebug) Log.d(TAG, "deleteFile " + filepath);
        if (first) mDeleteCanceled = false;
        if (! mDeleteCanceled) {
            try {
                File file = new File(filepath);
                if (file == null || ! file.exists()) {
                    return false;
                }

                if (file.isDirectory()) {
                    if (file.listFiles().length != 0) {
                        File[] delFile = file.listFiles();
                        int i = file.listFiles().length;
                        for (int j = 0; j < i; j ++) {
                            // Stops at the first child that fails or at a cancel; files already
                            // removed stay removed, so a partial tree can remain.
                            if (! FileTools.deleteFile(delFile[j].getAbsolutePath(), false) || mDeleteCanceled) {
                                return false;
                            }
                        }
                    }
                    // A directory can only be deleted once it is empty, which is why its children
                    // go first.
                    if (! file.delete()) {
                        return false;
                    }
                } else {
                    if (! file.delete()) {
                        return false;
                    }
                }
                if (mDebug) Log.d(TAG, "delete return true");
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static void cancelDelete() {
        mDeleteCanceled = true;
    }

    /**
     * Creates only the last level, using mkdir rather than mkdirs, and returns false when the path
     * already exists or its parent is missing.
     */
    public static boolean makeDir(String filePath) {
        File f = new File(filePath);
        if (! f.exists()) {
            return f.mkdir();
        }
        return false;
    }

    /**
     * Builds missing parents first through recursion: with only "/a" present, "/a/b/c" creates
     * "/a/b" and then "/a/b/c". A regular file at the path is deleted and replaced by a directory.
     */
    public static void checkDir(String filePath) {
        if (null != filePath) {
            File file = new File(filePath);
            if (! file.exists()) {
                checkDir(file.getParent());
                file.mkdir();
            } else if (! file.isDirectory()) {
                file.delete();
                file.mkdir();
            }
        }
    }

    public static boolean isExist(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Text after the last dot, in lower case: "Photo.JPG" gives "jpg" and "a.tar.gz" gives "gz";
     * no dot or null gives null.
     */
    public static String getExt(String path) {
        String ext;
        if (null != path && path.lastIndexOf(".") != -1) {
            ext = path.substring(path.lastIndexOf(".")+1);
            if (null != ext) {
                ext = ext.toLowerCase();
            }
        } else {
            ext = null;
        }

        return ext;
    }

    /**
     * Each line is trimmed and joined with no separator, so "a\n  b" reads as "ab". Returns null
     * on any error, such as a missing file, and "" for an empty file.
     */
    public static String readFileContent(String fileDir) {
        BufferedReader bf = null;
        try {
            File file = new File(fileDir);
            bf = new BufferedReader(new FileReader(file));
            String line = "";
            StringBuilder content = new StringBuilder();
            while (null != line) {
                line = bf.readLine();
                if (null == line) {
                    break;
                }
                content.append(line.trim());
            }

            bf.close();
            return content.toString();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (bf != null) bf.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            return null;
        }
    }

    /**
     * FileOutputStream truncates, so existing content is replaced. Errors are only printed, so the
     * caller cannot tell whether the write succeeded.
     */
    public static void writeFileContent(String filePathAndName, String fileContent, String codec) {
        FileOutputStream stream = null;
        try {
            File pfile = new File(filePathAndName);
            if (!pfile.exists()) {
                pfile.createNewFile();
            }
            stream = new FileOutputStream(pfile);
            OutputStreamWriter write = new OutputStreamWriter(stream,codec);
            BufferedWriter writer=new BufferedWriter(write);
            writer.write(fileContent);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (stream != null) stream.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    /**
     * Uses GB2312 as the encoding when none is given.
     */
    public static void writeFileContent(String filePathAndName, String fileContent) {
        writeFileContent(filePathAndName, fileContent, "GB2312");
    }

    /**
     * Returns 0 for null or a missing file, the same value as for an empty file.
     */
    public static long getFileLength(String path) {
        if (null != path) {
            File file = new File(path);
            if (file.exists()) {
                return file.length();
            }
        }
        return 0;
    }

    public static boolean checkEndsWithArray(String checkItsEnd, String[] fileEndings) {
        if (null != checkItsEnd && null != fileEndings) {
            for (String aEnd : fileEndings) {
                if (mDebug) Log.d(TAG, "ext " + aEnd);
                // Only the path is lowercased, so endings must be given in lower case; ".MP3" in
                // the array never matches.
                if (checkItsEnd.toLowerCase().endsWith(aEnd)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isFixType(String path, String[] exts) {
        // A path starting with a dot is rejected, which covers hidden names such as ".nomedia" and
        // also relative paths such as "./a.mp3".
        if (null == path || path.length() == 0 || path.charAt(0) == '.') {
            return false;
        }
        // With no dot, lastIndexOf gives -1, so the whole path becomes the extension to compare.
        String ext = path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();
        if (null == exts || null == ext || ext.length() == 0) {
            return false;
        }
        for (int i = 0; i < exts.length; ++ i) {
            if (null == exts[i]) {
                continue;
            }
            // Case-insensitive on both sides: "Song.MP3" matches an entry "mp3" or "Mp3".
            if (ext.equals(exts[i].toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits on the platform separator: "/x/y/a.txt" gives "a.txt"; null gives "".
     */
    public static String getFileName(String pathName) {
        String str = "";
        if (null != pathName) {
            int idx = pathName.lastIndexOf(File.separatorChar);
            if (idx != -1) {
                str = pathName.substring(idx + 1);
            } else {
                str = pathName;
            }
        }
        return str;
    }

    public static String getName(String pathName) {
        String str = "";
        if (null != pathName) {
            int idx = pathName.lastIndexOf(File.separatorChar);
            if (idx != -1) {
                str = pathName.substring(idx + 1);
            } else {
                str = pathName;
            }
            // Drops only the last extension: "/x/a.tar.gz" gives "a.tar".
            idx = str.lastIndexOf(".");
            if (idx != -1) {
                str = str.substring(0, idx);
            }
        }
        return str;
    }

    /**
     * Last-modified time as "yyyy-MM-dd" in the default time zone; "" for null or a missing file.
     */
    public static String getFileDate(String pathName) {
        if (pathName == null) {
            return "";
        }
        File file = new File(pathName);
        if (!file.exists()) {
            return "";
        }
        long time = file.lastModified();
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(time);
        Format format = new SimpleDateFormat(DATE_FORMAT);
        return format.format(cd.getTime());
    }
}
