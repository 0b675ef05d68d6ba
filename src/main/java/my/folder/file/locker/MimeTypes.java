/*
 * Turns a file's extension into a short code: image types give codes starting with 'l', video 'i',
 * document 'o' and audio 'a'. getFileExtension extracts the extension from a path or URL, and each
 * instance method URL-encodes part of the path before calling it, then compares the result
 * case-insensitively against a fixed table. getTempExtension checks all four tables at once and
 * answers ".oo" for anything unknown, while the category methods fall back to ".lo", ".ia", ".oo"
 * and ".a0". Exceptions are caught and answered with the fallback code.
 */
package my.folder.file.locker;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.net.URLEncoder;

/**
 * Maps a file's extension to the short extension used for locked files.
 */
public class MimeTypes {



    /**
     * Returns the text after the last '.' of the last path segment, or "" for null or empty input,
     * a path ending in '/', or a name without a dot. Case is kept, so callers compare with
     * equalsIgnoreCase. Example: "/a/b.tar.gz?x=1#top" loses "#top", then "?x=1", leaves the
     * segment "b.tar.gz" and returns "gz".
     */
    public static String getFileExtension(String pathOrUrl) {
        if (!TextUtils.isEmpty(pathOrUrl)) {
            int fragment = pathOrUrl.lastIndexOf('#');
            // A '#' or '?' at index 0 is left in place, so "#x.png" still yields "png".
            if (fragment > 0) {
                pathOrUrl = pathOrUrl.substring(0, fragment);
            }

            int query = pathOrUrl.lastIndexOf('?');
            if (query > 0) {
                pathOrUrl = pathOrUrl.substring(0, query);
            }
            // With no '/' (index -1) the whole string is the name; this is what happens for every
            // fully encoded path from getTempExtension.
            int filenamePos = pathOrUrl.lastIndexOf('/');
            String filename =
                    0 <= filenamePos ? pathOrUrl.substring(filenamePos + 1) : pathOrUrl;
            // These error-level logs at each step have no effect on the result.
            Log.e("File Name:", "" + filename);

            if (!filename.isEmpty()) {
                Log.e("1.", "" + filename);

                int dotPos = filename.lastIndexOf('.');
                // dotPos 0 is accepted, so ".nomedia" returns "nomedia", while "name." returns "".
                if (0 <= dotPos) {
                    Log.e("2.", "" + filename.substring(dotPos + 1));
                    return filename.substring(dotPos + 1);
                } else {
                    Log.e("3.", "" + filename);
                }
            }
        }

        return "";
    }
    /**
     * Encodes the whole path, so each '/' becomes %2F while '.' is left as is; getFileExtension
     * then finds no slash and takes the text after the last dot of the full string. Example:
     * "/sdcard/Pics/a.PNG" encodes to "%2Fsdcard%2FPics%2Fa.PNG", giving "PNG", which matches png
     * and returns ".lp". Branches are checked top to bottom and the first match wins; each code
     * equals the one the matching category method returns.
     */
    public String getTempExtension(File file) {

        // Stays ".oo" if encoding throws, since a branch assigns only after its comparison
        // succeeds.
        String filename = ".oo";

        try {
        if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("png")) {
            filename = ".lp";
        }else if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("jpg")) {
            // jpg and jpeg share ".lj", so the code alone cannot tell these two apart.
            filename= ".lj";
        }else if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("jpeg")) {
            filename= ".lj";
        }else if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("gif")) {
            filename= ".lg";
        }else if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("svg")) {
            filename= ".ls";
        }else if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("tif")) {
            filename= ".lt";
        }else if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("bmp")) {
            filename= ".lb";
        }else if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("webp")) {
            filename= ".lw";
        }else if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("mp4")) {
            // Video branches follow the same order and codes as getVideoExtension.
            filename= ".ip";
        }else  if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("mov")) {
            filename= ".io";
        }else if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("avi")) {
            filename= ".ii";
        }else  if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("webm")) {
            filename= ".iw";
        }else  if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("divx")) {
            filename= ".ix";
        }else  if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("m4v")) {
            filename= ".iv";
        }else  if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("flv")) {
            filename= ".il";
        }else  if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("mkv")) {
            filename= ".ik";
        }else  if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("mpg")) {
            filename= ".im";
        }else  if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("ogv")) {
            filename= ".ig";
        }else  if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("divx")) {
            filename= ".ix";
        }else  if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("3gp")) {
            filename= ".i2";
        }else  if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("3g2")) {
            filename= ".i3";
        }else  if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("txt")) {
            // Document branches match getDocumentExtension, whose unknown fallback ".oo" is also
            // the default here.
            filename= ".ot";
        }else  if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("rtf")) {
            filename= ".or";
        }else  if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("pdf")) {
            filename= ".of";
        }else  if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("doc")) {
            filename= ".od";
        }else  if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("docx")) {
            filename= ".ox";
        }else  if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("ppt")) {
            filename= ".op";
        }else  if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("pptx")) {
            filename= ".oy";
        }else  if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("xls")) {
            filename= ".ol";
        }else  if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("xlsx")) {
            filename= ".os";
        }else  if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("html")) {
            filename= ".oh";
        }else  if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("htm")) {
            filename= ".ov";
        }else  if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("xml")) {
            filename= ".oz";
        }else  if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("csv")) {
            filename= ".oc";
        }else  if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("apk")) {
            filename= ".oa";
        }else  if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("mp3")) {
            // Audio branches match getAudioExtension; an extension found in none of the four
            // tables, including "" for a dotless name, ends in the final else.
            filename= ".a3";
        }else if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("ogg")) {
            filename= ".ag";
        }else if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("m4a")) {
            filename= ".a4";
        }else if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("wav")) {
            filename= ".av";
        }else if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("aiff")) {
            filename= ".af";
        }else if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("au")) {
            filename= ".at";
        }else if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("aa")) {
            filename= ".aq";
        }else if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("aac")) {
            filename= ".ac";
        }else if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("aax")) {
            filename= ".ax";
        }else if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("amr")) {
            filename= ".am";
        }else if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("wma")) {
            filename= ".ay";
        }else if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("ra")) {
            filename= ".ar";
        }else if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("rm")) {
            filename= ".as";
        }else if(MimeTypes.getFileExtension(URLEncoder.encode(file.getPath(), "utf-8")).equalsIgnoreCase("raw")) {
            filename= ".aw";
        }else
            filename = ".oo";}
        catch (Exception e){
        }
        Log.e("Temp Extension:", "" + filename);
        return filename;

    }
    /**
     * Encodes only the name and rejoins it to the unencoded parent with '/', so getFileExtension
     * splits at that separator and sees only the encoded name. This matters when the name holds
     * '#' or '?': "a#b.png" becomes "a%23b.png" and still yields "png", where the raw path would
     * be cut at '#' to "a" and give "". Spaces become '+', which leaves the dot alone. An
     * unmatched extension or an exception gives ".lo", and only this method logs the exception.
     */
    public String getImageExtension(final File file) {

        String filename = null;
        try {
            // getParent is null for a bare name and concatenates as "null/", but everything before
            // the last '/' is discarded anyway.
            String fname=file.getParent() + "/" + URLEncoder.encode(file.getName(), "UTF-8");
            String ext = MimeTypes.getFileExtension(fname);
            if(ext.equalsIgnoreCase("png")) {
                filename = ".lp";
            }else if(ext.equalsIgnoreCase("jpg")) {
                filename= ".lj";
            }else if(ext.equalsIgnoreCase("jpeg")) {
                filename= ".lj";
            }else if(ext.equalsIgnoreCase("gif")) {
                filename= ".lg";
            }else if(ext.equalsIgnoreCase("svg")) {
                filename= ".ls";
            }else if(ext.equalsIgnoreCase("tif")) {
                filename= ".lt";
            }else if(ext.equalsIgnoreCase("bmp")) {
                filename= ".lb";
            }else if(ext.equalsIgnoreCase("webp")) {
                filename= ".lw";
            }else{
                filename= ".lo";
            }
        } catch (Exception e) {
            Log.e("Image exception","***"+e.toString());
            filename= ".lo";
        }

        return filename;

    }
    /**
     * Same encoding and lookup as getImageExtension, over the video table; an unmatched extension
     * or an exception gives ".ia" without logging. Example: "/m/clip.MKV" yields "MKV" and returns
     * ".ik".
     */
    public String getVideoExtension(final File file) {

        String filename = null;
        try {
            String fname = file.getParent() + "/" + URLEncoder.encode(file.getName(), "UTF-8");

            String ext = MimeTypes.getFileExtension(fname);
            if (ext.equalsIgnoreCase("mp4")) {
                filename = ".ip";
            } else if (ext.equalsIgnoreCase("mov")) {
                filename = ".io";
            } else if (ext.equalsIgnoreCase("avi")) {
                filename = ".ii";
            } else if (ext.equalsIgnoreCase("webm")) {
                filename = ".iw";
            } else if (ext.equalsIgnoreCase("divx")) {
                filename = ".ix";
            } else if (ext.equalsIgnoreCase("m4v")) {
                filename = ".iv";
            } else if (ext.equalsIgnoreCase("flv")) {
                filename = ".il";
            } else if (ext.equalsIgnoreCase("mkv")) {
                filename = ".ik";
            } else if (ext.equalsIgnoreCase("mpg")) {
                filename = ".im";
            } else if (ext.equalsIgnoreCase("ogv")) {
                filename = ".ig";
            } else if (ext.equalsIgnoreCase("divx")) {
                filename = ".ix";
            } else if (ext.equalsIgnoreCase("3gp")) {
                filename = ".i2";
            } else if (ext.equalsIgnoreCase("3g2")) {
                filename = ".i3";
            } else {
                filename = ".ia";
            }
        } catch (Exception e) {

            filename = ".ia";
        }
        return filename;

    }
    /**
     * Same lookup over document and package types; html and htm get separate codes, ".oh" and
     * ".ov", unlike jpg and jpeg in the image table. Anything else, or an exception, gives ".oo",
     * the same code getTempExtension uses for unknown types.
     */
    public String getDocumentExtension(final File file) {

        String filename = null;
        try {
            String fname=file.getParent() + "/" + URLEncoder.encode(file.getName(), "UTF-8");
            String ext = MimeTypes.getFileExtension(fname);
            if(ext.equalsIgnoreCase("txt")) {
                filename = ".ot";
            }else if(ext.equalsIgnoreCase("rtf")) {
                filename= ".or";
            }else if(ext.equalsIgnoreCase("pdf")) {
                filename= ".of";
            }else if(ext.equalsIgnoreCase("doc")) {
                filename= ".od";
            }else if(ext.equalsIgnoreCase("docx")) {
                filename= ".ox";
            }else if(ext.equalsIgnoreCase("ppt")) {
                filename= ".op";
            }else if(ext.equalsIgnoreCase("pptx")) {
                filename= ".oy";
            }else if(ext.equalsIgnoreCase("xls")) {
                filename= ".ol";
            }else if(ext.equalsIgnoreCase("xlsx")) {
                filename= ".os";
            }else if(ext.equalsIgnoreCase("html")) {
                filename= ".oh";
            }else if(ext.equalsIgnoreCase("htm")) {
                filename= ".ov";
            }else if(ext.equalsIgnoreCase("xml")) {
                filename= ".oz";
            }else if(ext.equalsIgnoreCase("csv")){
                filename= ".oc";
            }else if(ext.equalsIgnoreCase("apk")){
                filename= ".oa";
            }else{
                filename= ".oo";
            }

        } catch (Exception e) {

            filename= ".oo";
        }

        return filename;

    }
    /**
     * Same lookup over audio types, falling back to ".a0" silently. Example: "song.m4a" yields
     * "m4a" and ".a4"; "song" has no dot, so the empty extension matches nothing and gives ".a0".
     */
    public String getAudioExtension(final File file) {

        String filename = null;
        try {
            String fname = file.getParent() + "/" + URLEncoder.encode(file.getName(), "UTF-8");
            String ext = MimeTypes.getFileExtension(fname);
            if (ext.equalsIgnoreCase("mp3")) {
                filename = ".a3";
            } else if (ext.equalsIgnoreCase("ogg")) {
                filename = ".ag";
            } else if (ext.equalsIgnoreCase("m4a")) {
                filename = ".a4";
            } else if (ext.equalsIgnoreCase("wav")) {
                filename = ".av";
            } else if (ext.equalsIgnoreCase("aiff")) {
                filename = ".af";
            } else if (ext.equalsIgnoreCase("au")) {
                filename = ".at";
            } else if (ext.equalsIgnoreCase("aa")) {
                filename = ".aq";
            } else if (ext.equalsIgnoreCase("aac")) {
                filename = ".ac";
            } else if (ext.equalsIgnoreCase("aax")) {
                filename = ".ax";
            } else if (ext.equalsIgnoreCase("amr")) {
                filename = ".am";
            } else if (ext.equalsIgnoreCase("wma")) {
                filename = ".ay";
            } else if (ext.equalsIgnoreCase("ra")) {
                filename = ".ar";
            } else if (ext.equalsIgnoreCase("rm")) {
                filename = ".as";
            } else if (ext.equalsIgnoreCase("raw")) {
                filename = ".aw";
            } else {
                filename = ".a0";
            }
        } catch (Exception e) {

            filename = ".a0";

        }

        return filename;

    }

}
