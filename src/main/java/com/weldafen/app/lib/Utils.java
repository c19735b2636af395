/*
 * Static helpers for app file storage, resolving content URIs to paths, reading streams and plain
 * HTTP GET requests. Two cached directories anchor file use: TempDir in the app cache and DocDir,
 * a DOC folder under the app files dir; both need MainActivity.INSTANCE to be set on first use.
 * File names come from callers or from the timestamp names of AutoFileName. Reading goes through
 * ReadStr and ReadBytes, which drain a stream in 1 KB chunks and return null for empty input or
 * caught errors; the file, doc and HTTP helpers all reuse them. Caught exceptions are printed or
 * logged and leave a null or empty result.
 */
package com.weldafen.app.lib;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import com.weldafen.app.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Utils
{

    /**
     * Set on the first TempDir/DocDir call and then returned without checking again.
     */
    private static File tempDir = null;
    private static File docDir =null;

    /**
     * A plain file is deleted outright. For a directory, the files inside are deleted and
     * subdirectories are handled by recursion, but no directory is deleted, so ClearTempDir leaves
     * the cache folder and empty subfolders in place.
     */
    private static void removeDirs(File dir)
    {
        if (dir != null && dir.exists())
        {
            if (!dir.isDirectory())
            {
                dir.delete();
            }
            else
            {
                for (File f : dir.listFiles())
                {
                    if (f.isDirectory())
                    {
                        removeDirs(f);
                    }
                    else
                    {
                        f.delete();
                    }
                }
            }
        }
    }

    /**
     * Paths shorter than three characters are ignored, and only regular files are deleted, never
     * directories.
     */
    public static void RemoveFile(String path)
    {
        if (path != null && path.length() >= 3)
        {
            File f = new File(path);
            RemoveFile(f);
        }
    }

    public static void RemoveFile(File f)
    {
        if (f != null && f.exists() && f.isFile())
        {
            f.delete();
        }
    }

    public static File TempDir()
    {
        if (tempDir != null) return tempDir;
        tempDir = MainActivity.INSTANCE.getCacheDir();
        if (!tempDir.exists()) tempDir.mkdirs();
        return tempDir;
    }

    /**
     * Creates an empty, uniquely named rwtCamera*.jpg in the public DCIM directory and returns a
     * file: URI for it. Returns null if creation throws.
     */
    public static Uri TempCameraUri()
    {
        Uri uri = null;
        try
        {
            File pdir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File file = File.createTempFile("rwtCamera", ".jpg", pdir);
            if (file != null)
            {
                uri = Uri.fromFile(file);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return uri;
    }

    /**
     * Builds a File in the temp dir, or in its sub folder, which is created if missing; the file
     * itself is not created. Without a name, a timestamp name is generated; otherwise ext is
     * appended with a dot added if needed, so "a" with "png" or ".png" both give "a.png".
     */
    public static File TempFile(String name, String ext, String sub)
    {
        File dir = TempDir();
        if (sub != null && sub.length() > 0)
        {
            dir = new File(dir, sub);
            if (!dir.exists()) dir.mkdirs();
        }
        if (name == null || name.length() < 1)
        {
            name = AutoFileName(ext, null);
        }
        else if (ext != null && ext.length() > 0)
        {
            if (ext.charAt(0) == '.')
            {
                name += ext;
            }
            else
            {
                name += ("." + ext);
            }
        }
        File file =new File(dir, name);
        return file;
    }

    /**
     * Like TempFile without a name, but the timestamp name can carry a prefix; see AutoFileName
     * for the prefix rule.
     */
    public static File TempAutoFile(String prename, String ext, String sub)
    {
        File dir = TempDir();
        if (sub != null && sub.length() > 0)
        {
            dir = new File(dir, sub);
            if (!dir.exists())
            {
                dir.mkdirs();
            }
        }
        String nam = AutoFileName(ext, prename);
        File file = new File(dir, nam);
        return file;
    }

    /**
     * Builds an optional prefix and underscore, then a 15-digit timestamp yyMMddHHmmssSSS, then
     * the extension, for example "img_" + 15 digits + ".jpg". A prefix needs at least two
     * characters, so "a" is dropped. Calls in the same millisecond with the same arguments give
     * the same name.
     */
    public static String AutoFileName(String ext, String prename)
    {
        StringBuilder sb = new StringBuilder(30);
        if (prename != null && prename.length() > 1)
        {
            sb.append(prename);
            sb.append("_");
        }
        Date now = new Date();
        // A fixed locale keeps the output independent of the device's default locale.
        SimpleDateFormat fmt = new SimpleDateFormat("yyMMddHHmmssSSS", Locale.CHINESE);
        String snow = fmt.format(now);
        sb.append(snow);
        if (ext != null && ext.length() > 0)
        {
            if (ext.charAt(0) == '.')
            {
                sb.append(ext);
            }
            else
            {
                sb.append(".");
                sb.append(ext);
            }
        }
        return sb.toString();
    }

    public static void ClearTempDir()
    {
        removeDirs(TempDir());
    }

    /**
     * A DOC folder in the app's private files dir, created on first use and cached.
     */
    public static File DocDir()
    {
        if (docDir != null) return docDir;
        File dir = MainActivity.INSTANCE.getFilesDir();
        docDir = new File(dir, "DOC");
        if (!docDir.exists()) docDir.mkdirs();
        return docDir;
    }

    /**
     * A null or empty sub returns the DOC root itself; otherwise the subfolder is created if
     * missing.
     */
    public static File DocDir(String sub)
    {
        File pdir = DocDir();
        File dir = pdir;
        if (sub != null && sub.length() >= 1)
        {
            dir = new File(pdir, sub);
            if (!dir.exists()) dir.mkdirs();
        }
        return dir;
    }

    /**
     * Read as UTF-8, because ReadStr falls back to UTF-8 for a null encoding. Returns null for an
     * empty name, a missing file, an empty file or a read error.
     */
    public static String ReadDocFile(String filename)
    {
        String s = null;
        if (filename != null && filename.length() >= 1)
        {
            File pd = DocDir();
            File fil = new File(pd, filename);
            s = ReadStr(fil, null);
        }
        return s;
    }

    /**
     * Replaces the whole file with data encoded as UTF-8. Empty names are ignored, and a null data
     * value throws inside the try, so it is only printed and nothing is written.
     */
    public static void WriteDocFile(String filename, String data)
    {
        if (filename != null && filename.length() >= 1)
        {
            File pd = DocDir();
            File fil = new File(pd, filename);
            try
            {
                byte[] bs = data.getBytes("UTF-8");
                FileOutputStream ous = new FileOutputStream(fil);
                try
                {
                    ous.write(bs);
                    ous.flush();
                }
                finally
                {
                    // Closed in finally so the stream is released even when write or flush throws.
                    ous.close();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns the part from '#' onward, '#' included, only when the path has at least five
     * characters and at least three characters follow the first '#'. For example "a.html#top"
     * gives "#top", while "ab#cd" gives null.
     */
    public static String GetPathHash(String path)
    {
        String name = null;
        if (path != null && path.length() >= 5)
        {
            int idx = path.indexOf('#');
            if (idx >= 0 && idx < (path.length() - 3))
            {
                name = path.substring(idx);
            }
        }
        return name;
    }

    /**
     * An empty stream yields null, not an empty array. The stream is closed when close is true.
     */
    public static byte[] ReadBytes(InputStream ins, boolean close)
    {
        if (ins == null) return null;
        byte[] bs = null;
        try
        {
            byte[] buffer = new byte[1024];
            int len = -1;
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            while ((len = ins.read(buffer)) != -1)
            {
                result.write(buffer, 0, len);
            }
            if (result.size() > 0)
            {
                bs = result.toByteArray();
            }
            result.close();
        }
        catch (Exception ex)
        {
            // Bytes read before an error are dropped and null is returned.
            ex.printStackTrace();
        }
        finally
        {
            if (close)
            {
                try { ins.close(); } catch (Exception ex) { ex.printStackTrace(); }
            }
        }
        return bs;
    }

    /**
     * Encoding names shorter than two characters, including null and empty, fall back to UTF-8. An
     * unknown encoding name throws inside the try and also gives null.
     */
    public static String ReadStr(InputStream ins, String encode, boolean close)
    {
        if (ins == null) return null;
        String s = null;
        try
        {
            byte[] buffer = new byte[1024];
            int len = -1;
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            while ((len = ins.read(buffer)) != -1)
            {
                result.write(buffer, 0, len);
            }
            if (result.size() > 0)
            {
                if (encode == null || encode.length() < 2) encode = "UTF-8";
                s = result.toString(encode);
            }
            result.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (close)
            {
                try { ins.close(); } catch (Exception ex) { ex.printStackTrace(); }
            }
        }
        return s;
    }

    /**
     * Always closes the stream.
     */
    public static String ReadStr(InputStream ins)
    {
        return ReadStr(ins, "UTF-8", true);
    }

    public static String ReadStr(File fil, String encode)
    {
        String s = null;
        if (fil != null && fil.exists() && fil.isFile())
        {
            FileInputStream ins = null;
            // If opening fails, ins stays null and ReadStr returns null at once.
            try { ins = new FileInputStream(fil); } catch (FileNotFoundException ex) { ex.printStackTrace(); }
            s = ReadStr(ins, encode, true);
        }
        return s;
    }

    /**
     * Turns a URI into a filesystem path where possible. A URI without a scheme is returned as its
     * string form. Document URIs on API 19 and up are resolved by provider: downloads by id,
     * external storage ids under "primary", and media ids through the matching MediaStore table.
     * Other URIs fall through to the content and file branches, and any other scheme gives null.
     */
    public static String GetUrlFilePath(Context ctx, Uri uri)
    {
        String path = null;
        if (uri != null)
        {
            String scheme = uri.getScheme();
            if (scheme == null || scheme.length() < 1)
            {
                path = uri.toString();
            }
            else
            {
                scheme = scheme.toLowerCase();
                String auth = uri.getAuthority();
                if (auth != null) auth = auth.toLowerCase();
                if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(ctx, uri))
                {
                    String docid = DocumentsContract.getDocumentId(uri);
                    Uri conturi = null;
                    if ("com.android.providers.downloads.documents".equals(auth))
                    {
                        conturi = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"),
                            Conv.Str2Long(docid)
                        );
                        return getDataColumn(ctx, conturi, null, null);
                    }
                    else
                    {
                        // Ids have the form type:rest, so "primary:Download/a.pdf" gives type
                        // "primary" and the external storage path plus "/Download/a.pdf". Ids
                        // without a colon go on to the scheme checks below.
                        String[] docs = docid.split(":");
                        if (docs == null || docs.length <= 1)
                        {
                            // nothing
                        }
                        else
                        {
                            String type = docs[0].toLowerCase();
                            if ("com.android.externalstorage.documents".equals(auth))
                            {
                                // Ids whose type is not "primary" go on to the scheme checks
                                // below.
                                if ("primary".equals(type))
                                {
                                    return Environment.getExternalStorageDirectory() + "/" + docs[1];
                                }
                            }
                            else if ("com.android.providers.media.documents".equals(auth))
                            {
                                if ("image".equals(type))
                                {
                                    conturi = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                }
                                else if ("video".equals(type))
                                {
                                    conturi = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                }
                                else if ("audio".equals(type))
                                {
                                    conturi = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                }
                                // Looks up the row whose _id equals the part after the colon.
                                return getDataColumn(ctx, conturi, "_id=?", new String[] { docs[1] });
                            }
                        }
                    }
                }
                if ("content".equals(scheme))
                {
                    // For these two providers the last path segment is used as the path instead of
                    // querying _data.
                    if ("com.google.android.apps.photos.content".equals(auth) || "com.miui.gallery.open".equals(auth))
                    {
                        path = uri.getLastPathSegment();
                    }
                    else
                    {
                        path = getDataColumn(ctx, uri, null, null);
                    }
                }
                else if ("file".equals(scheme))
                {
                    path = uri.getPath();
                }
            }
        }
        return path;
    }

    /**
     * An empty string gives null, a string starting with '/' is taken as a path and returned
     * unchanged, and anything else is parsed and resolved as a URI.
     */
    public static String GetUrlFilePath(Context ctx, String url)
    {
        if (url == null || url.length() < 1)
        {
            url = null;
        }
        else if (url.charAt(0) == '/')
        {
            // nothing
        }
        else
        {
            Uri uri = Uri.parse(url);
            url = GetUrlFilePath(ctx, uri);
        }
        return url;
    }

    /**
     * Returns the _data column of the first row. Returns null when there is no cursor, no row or
     * no such column, or when the query throws; the cursor is closed in every case, early return
     * included.
     */
    private static String getDataColumn(Context ctx, Uri uri, String sel, String[] selargs)
    {
        Cursor c = null;
        String col = "_data";
        String[] cols = { col };
        try
        {
            c = ctx.getContentResolver().query(uri, cols, sel, selargs, null);
            if (c == null || !c.moveToFirst()) return null;
            int idx = c.getColumnIndexOrThrow(col);
            String s = c.getString(idx);
            return s;
        }
        catch (Exception ex)
        {
            Log.e("Util.getDataColumn", "Fail", ex);
        }
        finally
        {
            if (c != null) c.close();
        }
        return null;
    }

    /**
     * A timeout below 1 becomes 30 seconds of read timeout, and the connect timeout is fixed at 8
     * seconds. Only status 200 yields a body, decoded with encode (UTF-8 when it is null or
     * shorter than two characters). Any other status, an empty body or an exception gives null.
     */
    public static String HttpGet(String url, int timeout, String encode)
    {
        String s = null;
        if (timeout < 1) timeout = 30;
        try
        {
            URL iurl = new URL(url);
            HttpURLConnection con = (HttpURLConnection)iurl.openConnection();
            con.setRequestMethod("GET");
            con.setConnectTimeout(8 * 1000);
            con.setReadTimeout(timeout * 1000);
            // On 200, ReadStr closes the response stream; any other status disconnects at once.
            if (con.getResponseCode() == 200)
            {
                InputStream ins = con.getInputStream();
                s = ReadStr(ins, encode, true);
            }
            else con.disconnect();
        }
        catch (Exception ex)
        {
            Log.e("HttpGet", url, ex);
        }
        return s;
    }

    /**
     * Same timeout and status rules as HttpGet, but it returns the raw body bytes, or null for an
     * empty body.
     */
    public static byte[] HttpGetBytes(String url, int timeout)
    {
        byte[] bs = null;
        if (timeout < 1) timeout = 30;
        try
        {
            URL iurl = new URL(url);
            HttpURLConnection con = (HttpURLConnection)iurl.openConnection();
            con.setRequestMethod("GET");
            con.setConnectTimeout(8 * 1000);
            con.setReadTimeout(timeout * 1000);
            if (con.getResponseCode() == 200)
            {
                InputStream ins = con.getInputStream();
                if (ins != null)
                {
                    bs = ReadBytes(ins, true);
                }
            }
            else con.disconnect();
        }
        catch (Exception ex)
        {
            Log.e("HttpGet", url, ex);
        }
        return bs;
    }

    /**
     * Returns the open response stream on status 200 and null otherwise. The caller owns the
     * stream and must close it.
     */
    public static InputStream HttpGetStream(String url, int timeout)
    {
        InputStream ins = null;
        if (timeout < 1) timeout = 30;
        try
        {
            URL iurl = new URL(url);
            HttpURLConnection con = (HttpURLConnection)iurl.openConnection();
            con.setRequestMethod("GET");
            con.setConnectTimeout(8 * 1000);
            con.setReadTimeout(timeout * 1000);
            if (con.getResponseCode() == 200)
            {
                ins = con.getInputStream();
            }
            else con.disconnect();
        }
        catch (Exception ex)
        {
            Log.e("HttpGet", url, ex);
        }
        return ins;
    }

}
