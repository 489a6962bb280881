/*
 * Saves the payload of a data: URI as a file in the public Downloads folder. saveDataUri splits
 * the header from the payload, takes the MIME type from its argument or else from the header, maps
 * it to an extension through getExtensionForMime, lets URLUtil.guessFileName propose a name whose
 * extension it then replaces, and writes the payload bytes, base64-decoded or percent-decoded,
 * through FileUtils.
 */
package unnamed;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.URLUtil;

import java.io.File;
import java.io.IOException;

public class MimeDownloader {
    /**
     * Returns the extension with its leading dot. Unknown types yield the marker ".*", which
     * saveDataUri reads as keep the guessed name's extension. A null mime makes the string switch
     * throw NullPointerException.
     */
    private static String getExtensionForMime(String mime) {
        String ext = null;
        switch (mime){
            case "image/tiff":
                ext = ".tif";
                break;
            // Both this type and image/bmp map to ".bmp".
            case "application/x-bmp":
                ext= ".bmp";
                break;
            case "application/msword":
                ext = ".doc";
                break;
            case "image/gif":
                ext = ".gif";
                break;
            case "application/vnd.android.package-archive":
                ext = ".apk";
                break;
            case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                ext = ".docx";
                break;
            case "application/rtf":
                ext = ".rtf";
                break;
            // Two spellings of the Excel type share ".xls".
            case "application/vnd.ms-excel":
            case "application/x-excel":
                ext = ".xls";
                break;
            case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                ext = ".xlsx";
                break;

            case "application/vnd.ms-powerpoint":
                ext = ".ppt";
                break;
            case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                ext = ".pptx";
                break;
            case "application/vnd.ms-slideshow":
                ext = ".pps";
                break;
            case "application/vnd.openxmlformats-officedocument.presentationml.slideshow":
                ext = ".ppsx";
                break;
            case "application/pdf":
                ext = ".pdf";
                break;
            case "application/x-shockwave-flash":
                ext = ".swf";
                break;
            case "application/x-msdownload":
                ext = ".dll";
                break;
            // saveDataUri handles octet-stream itself before calling here, so this case is reached
            // only by other callers.
            case "application/octet-stream":
                ext = ".exe";
                break;
            case "application/x-tar":
                ext = ".tar";
                break;
            case "application/x-compressed":
                ext = ".tgz";
                break;
            case "application/x-zip-compressed":
                ext = ".zip";
                break;
            case "audio/x-ms-wma":
                ext = ".wma";
                break;
            case "video/x-ms-wmv":
                ext = ".wmv";
                break;
            case "audio/mpeg":
                ext = ".mpeg";
                break;
            case "application/vnd.rn-realmedia":
                ext = ".rm";
                break;
            case "audio/mid":
                ext = ".mid";
                break;
            case "image/bmp":
                ext = ".bmp";
                break;
            case "image/png":
                ext = ".png";
                break;
            case "image/jpeg":
                ext = ".jpg";
                break;
            case "text/plain":
                ext = ".txt";
                break;
            case "text/xml":
                ext = ".xml";
                break;
            case "text/html":
                ext = ".html";
                break;
            case "text/css":
                ext = ".css";
                break;
            case "text/javascript":
                ext = ".js";
                break;
            case "message/rfc822":
                ext = ".mhtml";
                break;
            default:
                ext=".*";

        }

        return ext;
    }

    public static boolean saveDataUri(String dataUri, String mime, String contentDisposition) {
        // For "data:image/png;base64,iVBOR…", data[0] is the header and data[1] the payload. Text
        // after a second comma stays in the payload.
        String[] data = dataUri.split(",", 2);

        // Without a comma there is no payload, so nothing is written.
        if (data == null || data.length < 2) {
            return false;
        }

        String extension = ".*";

        if (TextUtils.isEmpty(mime)) {
            // For the header "data:image/png;base64", removing "data:" and splitting on ';' leaves
            // "image/png" first; a header with no parameters, such as "data:text/plain", yields
            // the whole type.
            String header = data[0].replaceAll("data:", "");
            String[] headers = header.split(";");
            if (headers != null) {
                mime = headers[0];
            }
        }

        // Octet-stream keeps ".*" unless the payload text starts with "/9j", which selects ".jpg";
        // every other type goes through the table.
        if ("application/octet-stream".equals(mime)) {
            if (data[1].startsWith("/9j")) {
                extension = ".jpg";

            }
        } else {
            extension = getExtensionForMime(mime);
        }

        String filename = URLUtil.guessFileName(dataUri, contentDisposition, mime);
        // The extension is swapped only when the name has a dot after its first character and the
        // table gave a real extension: a guessed "file.bin" with image/png becomes "file.png",
        // while ".*" keeps the guessed name whole.
        int dot = filename.lastIndexOf('.');
        if (dot > 0 && !".*".equals(extension)) {
            filename = filename.substring(0, dot) + extension;
        }
        // The file goes into the shared public Downloads directory under the chosen name.
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        File destFile = new File(folder, filename);
        // Any of the three spellings of base64 in the header selects decoding. Otherwise the
        // percent-decoded payload text is written as its bytes.
        boolean isBase64 = data[0].contains("base64") || data[0].contains("BASE64") || data[0].contains("Base64");
        // Holds the bytes to be written. A malformed base64 payload makes Base64.decode throw
        // IllegalArgumentException, which is outside the try and reaches the caller. Plain
        // payloads are encoded with the platform default charset, which is UTF-8 on Android.
        byte[] hash = isBase64 ? Base64.decode(data[1], Base64.DEFAULT) : Uri.decode(data[1]).getBytes();
        try {
            // Only an IOException from the write is turned into false.
            FileUtils.writeBytes(hash, destFile.getPath());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // A URI without a comma or a failed write returns false.
        return true;
    }
}
