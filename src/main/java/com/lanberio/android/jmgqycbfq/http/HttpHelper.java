/*
 * Blocking HttpURLConnection helpers. Two methods download to external storage and return the
 * saved path, and a GET returns the body text. A url-encoded POST and a single-file multipart
 * upload return the reply body, and a further download drives a ProgressDialog. The first five
 * catch exceptions and return an empty string, an error message or null, while DownLoadFile lets
 * exceptions reach the caller. Each method does network I/O on the calling thread, which Android
 * rejects on the main thread, so callers need a worker thread.
 */
package com.lanberio.android.jmgqycbfq.http;

import android.app.ProgressDialog;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.Scanner;
import java.util.UUID;

public class HttpHelper {
    /**
     * Returns the absolute path of the saved copy, or an empty string when the status is not 200
     * or anything in the try block throws.
     */
    public static String DownLoad(String fileurl) {
        String rtn = "";
        File file = null;
        InputStream is = null;
        FileOutputStream fos = null;
        // A random UUID plus the extension MimeTypeMap finds in the URL, e.g. a URL ending in
        // clip.mp4 saves as a UUID name ending .mp4, so repeated downloads of one URL do not
        // overwrite each other.
        String filename = UUID.randomUUID().toString() + "." + MimeTypeMap.getFileExtensionFromUrl(fileurl);
        try {
            URL url = new URL(fileurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(60 * 1000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
                File fileRoot = new File(Environment.getExternalStorageDirectory() + "/cloud_wechat_temp/" );
                // mkdir creates only this last folder, so the external storage root must already
                // exist.
                if (!fileRoot.exists()) {
                    fileRoot.mkdir();
                }
                file = new File(fileRoot.getPath(), filename);
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len = 0;
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                // Set only after the whole body is written, so a failure mid-copy still returns an
                // empty string.
                rtn = file.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes both streams whether the copy finished, failed or never started; the null
            // checks cover paths where a stream was not opened.
            try {
                if (is != null)
                    is.close();
                if (fos != null)
                    fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rtn;
    }

    /**
     * Same as DownLoad, but the file goes straight into the external storage root, with no folder
     * created.
     */
    public static String DownLoad2(String fileurl) {
        String rtn = "";
        File file = null;
        InputStream is = null;
        FileOutputStream fos = null;
        String filename = UUID.randomUUID().toString() + "." + MimeTypeMap.getFileExtensionFromUrl(fileurl);
        try {
            URL url = new URL(fileurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(60 * 1000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
                File fileRoot = new File(Environment.getExternalStorageDirectory() + "/");
                file = new File(fileRoot.getPath(), filename);
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                rtn = file.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
                if (fos != null)
                    fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rtn;
    }

    /**
     * Returns the whole body as UTF-8 text for a 200 reply, and an empty string for any other
     * status or any exception.
     */
    public static String Get(String url) {
        String rtn = "";
        InputStream is = null;
        try {
            URL RealUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) RealUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(120 * 1000);
            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
                try (Scanner scanner = new Scanner(is, "UTF-8")) {
                    // The \A delimiter matches only at the start of input, so next() returns
                    // everything as one token; an empty body makes next() throw, which the catch
                    // turns into an empty string.
                    rtn = scanner.useDelimiter("\\A").next();
                }
                Log.d("HttpHelper", "200");
            }
        } catch (Exception e) {
            System.out.print("HttpHelper:"+e.getMessage());
            return "";
        }
        Log.d("HttpHelper", "444");
        return rtn;
    }

    /**
     * Writes postState as the body unchanged, so the caller must pass it already form-encoded;
     * returns the body, a message with the status code, or null on any exception.
     */
    public static String Posttext(String actionUrl, String postState) {
        try {
            URL url = new URL(actionUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            byte[] BoundaryStr = new byte[16];
            Random rnd = new Random();
            rnd.nextBytes(BoundaryStr);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Cache-Control", "no-cache");
            OutputStream ops = connection.getOutputStream();
            PrintStream ps = new PrintStream(ops);
            ps.print(postState);
            StringBuilder tempLine = new StringBuilder();
            // getResponseCode sends the request, so the body printed above goes out here.
            int resCode = connection.getResponseCode();
            if (resCode == 200) {
                InputStream in = connection.getInputStream();
                BufferedReader tempReader = new BufferedReader(new InputStreamReader(in));
                String tempLineStr;
                try {
                    while ((tempLineStr = tempReader.readLine()) != null) {
                        // Each line gets a \n, so \r\n endings become \n and a body without a
                        // final newline gains one.
                        tempLine.append(tempLineStr + "\n");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return tempLine.toString();
            } else {
                // A non-200 reply yields a fixed prefix plus the code, e.g. a 500 ends in 500,
                // while exceptions give null.
                return "服务器错误：" + resCode;
            }
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Uploads one file as a multipart part named file, with the file's own name as filename;
     * results follow the same three cases as Posttext.
     */
    public static String Post(String actionUrl, String fileFullName) {
        DataOutputStream ds = null;
        FileInputStream fStream = null;
        try {
            URL url = new URL(actionUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            Random rnd = new Random();
            byte[] randomBuf = new byte[16];
            rnd.nextBytes(randomBuf);
            // 16 random bytes encode to 24 Base64 characters, so the boundary below is 28
            // characters long.
            String boundaryEnc = Base64.encodeToString(randomBuf, Base64.NO_WRAP);

            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            String boundary = "----" + boundaryEnc;
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            connection.setRequestProperty("Cache-Control", "no-cache");

            fStream = new FileInputStream(fileFullName);
            ds = new DataOutputStream(connection.getOutputStream());
            // Part header: the opening delimiter, the disposition naming the field and filename,
            // an octet-stream type, and the blank line that precedes the raw file bytes.
            ds.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + new File(fileFullName).getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));

            byte[] buffer = new byte[8192];
            int len;
            while ((len = fStream.read(buffer)) != -1) {
                ds.write(buffer, 0, len);
            }
            // The closing delimiter, marked by the trailing --, ends the multipart body.
            ds.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            ds.flush();
            StringBuilder tempLine = new StringBuilder();
            int resCode = connection.getResponseCode();
            if (resCode == 200) {
                InputStream in = connection.getInputStream();
                BufferedReader tempReader = new BufferedReader(new InputStreamReader(in));
                String tempLineStr;
                try {
                    while ((tempLineStr = tempReader.readLine()) != null) {
                        tempLine.append(tempLineStr + "\n");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return tempLine.toString();
            } else {
                return "服务器错误：" + resCode;
            }
        } catch (Exception e) {
            return null;
        } finally {
            // Closes the file and request streams on every path; errors while closing are ignored.
            try {
                if (fStream != null)
                    fStream.close();
                if (ds != null)
                    ds.close();
            } catch (Exception e) {

            }
        }
    }


    /**
     * Unlike the other helpers, this one lets exceptions reach the caller; returns null when
     * external storage is not mounted, otherwise the written update.apk.
     */
    public static File DownLoadFile(String path, ProgressDialog pd) throws Exception{
        // Progress is shown in whole kilobytes, matching the /1024 below.
        pd.setProgressNumberFormat("%1d kb/%2d kb");
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            URL url = new URL(path);
            //取得inputStream，并进行读取
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            // Identity encoding stops a gzip body from changing the byte count, so Content-Length
            // matches the bytes read.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setConnectTimeout(5000);
            int fileSize = conn.getContentLength();//根据响应获取文件大小
            // E.g. 3,500,000 bytes give a max of 3417; an unknown length of -1 gives 0.
            pd.setMax(fileSize/1024);
            InputStream is = conn.getInputStream();
            // Fixed name, so each download replaces the previous file; the cloud_wechat folder is
            // not created here and must already exist.
            File file = new File(Environment.getExternalStorageDirectory().getPath()+"/cloud_wechat", "update.apk");
            BufferedInputStream bis = new BufferedInputStream(is);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                int len ;
                int total=0;
                while((len =bis.read(buffer))!=-1){
                    fos.write(buffer, 0, len);
                    total+= len;
                    // Integer division, so the bar moves only after each full kilobyte, e.g. 1536
                    // bytes read shows 1.
                    pd.setProgress(total/1024);
                }
            } finally {
                // Closing bis also closes is; the try-with-resources closes fos.
                bis.close();
            }
            return file;
        } else {
            return null;
        }
    }
}
