/*
 * Static file helpers, plus two instance methods for picture directories. The error-log methods
 * share a daily file named from the pattern yyyy-MM-dd plus the suffix _error.txt. writeErrorFile
 * appends to today's file, checkErrorFiles reports whether the log directory has entries, and
 * filterErrorFiles deletes what falls outside a recent window. The zip methods open one output
 * stream and hand it to the recursive zip, which writes every entry through a buffer over that
 * stream. The rest checks storage state, creates or empties directories, and formats a time as a
 * string.
 */
package com.normeren.androidapp.tools;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ZaldaTo.common.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtil {

    /**
     * Writable only when the state is mounted; read-only media returns false here but true from
     * the readable check.
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is available to at least read */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * mkdirs also returns false when the directory already exists, so the error is logged then
     * too; the file is returned either way.
     */
    public File getAlbumStorageDir(String albumName) {
        // Get the directory for the user's public pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
        if (!file.mkdirs()) {
            LogUtils.e("Directory not created");
        }
        return file;
    }

    /**
     * Same as above, but rooted in the context's external files directory for pictures.
     */
    public File getAlbumStorageDir(Context context, String albumName) {
        // 应用专属外部存储中的图片目录
        File file = new File(context.getExternalFilesDir(
                Environment.DIRECTORY_PICTURES), albumName);
        if (!file.mkdirs()) {
            LogUtils.e("Directory not created");
        }
        return file;
    }

    //写入日志文件，每日都存一份
    public static void writeErrorFile(final StringBuffer buff, String errPath) throws NullPointerException {
        final String ERROR_FILE_ENDS = "_error.txt";
        // An empty or null buffer throws NullPointerException before any file is touched.
        if (TextUtils.isEmpty(buff)) {
            throw new NullPointerException("NullPointerException");
        }
        FileWriter writer = null;
        // One file per day: every write on the same date goes to the same name.
        String fileName = DateUtil.getDateFormat(System.currentTimeMillis(), "yyyy-MM-dd") + ERROR_FILE_ENDS;
        File file = new File(errPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // errPath is joined by plain concatenation, so it must end with a separator.
        File file1 = new File(errPath + fileName);
        try {
            // Opened in append mode; each entry is the buffer followed by a timestamp and blank
            // lines.
            writer = new FileWriter(file1, true);
            writer.write(buff.toString());
            String date = DateUtil.getDateFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
            writer.write(date + "\n\n\n");
        } catch (IOException e) {
            // Write failures are printed, not thrown, and the finally block still closes the
            // writer.
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 检查日志目录中是否有文件，有则为true
    public static boolean checkErrorFiles(String errPath) {
        boolean isUpErrFiles = false;
        final String ERROR_FILE_ENDS = "_error.txt";
        File file = new File(errPath);
        // A missing directory, a failed listing or an empty one returns false.
        if (file.exists()) {
            File[] errorFiles = file.listFiles();
            if (errorFiles != null && errorFiles.length != 0) {
                int size = errorFiles.length;
                for (int j = 0; j < size; j++) {
                    File errorFile = errorFiles[j];
                    if (errorFile.isFile() && errorFile.getAbsolutePath().endsWith(ERROR_FILE_ENDS)) {
                        isUpErrFiles = true;
                        break;
                    }
                }
                isUpErrFiles = true;
            }
        }
        return isUpErrFiles;
    }

    public static File zipFile(String zipFileName, List<File> inputFiles) {
        ZipOutputStream out = null;
        BufferedOutputStream bo = null;
        try {
            // The zip stream wraps the file stream and bo wraps the zip stream, so zip must write
            // file bytes through bo.
            out = new ZipOutputStream(new FileOutputStream(zipFileName));
            bo = new BufferedOutputStream(out);
            // Each input is entered under its bare name; a second input with the same name makes
            // putNextEntry throw, which zip prints and skips.
            for (File file : inputFiles) {
                zip(out, file, file.getName(), bo);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Closing bo flushes its remaining bytes and closes the zip stream beneath it.
            if (bo != null) {
                try {
                    bo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A File for the target path is returned even when creating or writing the archive failed.
        return new File(zipFileName);
    }

    /**
     * 将文件压缩
     *
     * @param inputFile
     * @param zipFileName
     */
    public static File zipFile(String zipFileName, File inputFile) {
        ZipOutputStream out = null;
        BufferedOutputStream bo = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(zipFileName));
            bo = new BufferedOutputStream(out);
            // A directory input gets an empty base, so its own name is left out of the entry names
            // built from its children.
            zip(out, inputFile, inputFile.isDirectory() ? "" : inputFile.getName(), bo);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (bo != null) {
                try {
                    bo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return new File(zipFileName);
    }

    /**
     * Recurses depth-first: a directory adds each child under base plus a slash plus the child's
     * name, and an empty directory gets one entry ending in a slash. For example, base "logs" with
     * child "a.txt" gives the entry "logs/a.txt".
     */
    public static void zip(ZipOutputStream out, File f, String base, BufferedOutputStream bo) {
        try {
            if (f.isDirectory()) {
                File[] fl = f.listFiles();
                if (fl.length == 0) {
                    out.putNextEntry(new ZipEntry(base + "/"));
                }
                for (int i = 0; i < fl.length; i++) {
                    zip(out, fl[i], base + "/" + fl[i].getName(), bo);
                }
            } else {
                // A file entry is opened and its bytes copied 1024 at a time through bo, then
                // flushed so they land in this entry before the next putNextEntry.
                out.putNextEntry(new ZipEntry(base));
                System.out.println(base);
                FileInputStream in = new FileInputStream(f);
                BufferedInputStream bi = new BufferedInputStream(in);
                byte[] buff = new byte[1024];
                int len;
                while ((len = bi.read(buff)) > 0) {
                    bo.write(buff, 0, len);
                }
                bo.flush();
                bi.close();
                in.close();
            }
        } catch (IOException e) {
            // An IOException is printed and returns from this call only, so a calling directory
            // loop goes on with the next sibling.
            e.printStackTrace();
        }
    }

    //清理过期的日志文件
    public static void filterErrorFiles(int fatalism, String errPath) throws IllegalArgumentException {
        final String ERROR_FILE_ENDS = "_error.txt";
        // fatalism must be 0 to 10 or IllegalArgumentException is thrown; it is the number of past
        // days kept besides today.
        if (fatalism < 0 || fatalism > 10) {
            throw new IllegalArgumentException();
        }
        final long msec = 1000 * 60 * 60 * 24;
        List<String> list = new ArrayList<String>();
        // Builds the names to keep: with fatalism 2 the loop runs for i = 0, 1 and 2, keeping the
        // files for today, yesterday and the day before.
        for (int i = 0; i <= fatalism; i++) {
            // msec is a long, so i * msec is computed in long and the subtraction cannot overflow
            // int.
            String currentTime = DateUtil.getDateFormat(System.currentTimeMillis() - i * msec, "yyyy-MM-dd");
            list.add(currentTime + ERROR_FILE_ENDS);
        }
        File file = new File(errPath);
        File[] files = file.listFiles();
        // Nothing to do if the directory is missing or cannot be listed.
        if (files == null) {
            return;
        }
        int size = list.size();
        for (int i = 0; i < files.length; i++) {
            boolean remove = true;
            for (int j = 0; j < size; j++) {
                if (files[i].getName().equals(list.get(j))) {
                    remove = false;
                    break;
                }
            }
            // Every entry whose name is not in the keep list is deleted, including files that are
            // not error logs.
            if (remove) {
                files[i].delete();
            }
        }
    }

    /**
     * 删除文件夹内所有文件
     *
     * @param path 文件路径
     */
    public static void removeFile(String path) {
        // Deletes only the direct children and then the folder; File.delete fails on a non-empty
        // subfolder, which then stays, and so does the folder.
        if (!TextUtils.isEmpty(path)) {
            final File file = new File(path);
            if (file.exists()) {
                File[] listFile = file.listFiles();
                if (listFile != null) {
                    for (File f : listFile) {
                        f.delete();
                    }
                }
                file.delete();
            }
        }
    }

    /**
     * 创建文件夹
     *
     * @param dir 文件夹路径
     * @return true创建成功或存在
     */
    public static boolean createDir(String dir) {
        // Returns true when the folder is created or already exists as a folder; false for an
        // empty path, an existing regular file or a failed mkdirs.
        boolean mkSuc = false;
        if (!TextUtils.isEmpty(dir)) {
            File file = new File(dir);
            if (!file.exists()) {
                mkSuc = file.mkdirs();
            } else if (file.isDirectory()) {
                mkSuc = true;
            } else {
                mkSuc = false;
            }
        }
        return mkSuc;
    }

    /**
     * type is a SimpleDateFormat pattern; an invalid pattern is swallowed and an empty string
     * returned. With the pattern yyyyMMdd the result is eight digits.
     */
    public static String getTimeFileName(long time, String type) {
        String s = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(type);
            Date dt = new Date(time);
            s = sdf.format(dt);
        } catch (Exception e) {

        }

        return s;
    }
}
