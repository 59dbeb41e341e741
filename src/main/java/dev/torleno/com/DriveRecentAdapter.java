/*
 * Lists shared files from Chat records, one row each with a type label, a title, an optional
 * thumbnail or type color, and the sharer's name, and opens an entry when its row is tapped.
 * getView binds each row and attaches a click handler. For a row with a file path, the handler
 * opens the copy in the external image folder if it exists, or else calls file_download, whose
 * FileManager reports through the onDownloadFile callbacks that end in openFile. For a row with a
 * video, the handler starts DriveVideo with an encoded path and a title. openFile picks a MIME
 * type from the path and shows a dialog offering the workspace site when starting the viewer
 * throws.
 */
package dev.torleno.com;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import dev.config.ConfigSingleton;
import dev.torleno.com.controller.FileManager;
import dev.torleno.model.Chat;
import dev.torleno.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

final class DriveRecentAdapter extends BaseAdapter {

    /**
     * Used for inflating, toasts, dialogs and starting activities; the download callbacks also
     * cast it to AppCompatActivity, so it must be one when a download runs.
     */
    private Context context;
    /**
     * Held by reference: getCount, getItem and getView read it directly each time, so they follow
     * its current contents.
     */
    private final List<Chat> rowItem;
    /**
     * File name with extension of the last tapped file-path row, set in the click handler before
     * the existence check.
     */
    private String _file_path = "";
    /**
     * Local target of the last tapped file-path row, under the external storage root and the
     * configured image folder.
     */
    private File file = null;
    /**
     * Receives FileManager events for file_download. onCreateProgress creates and shows the dialog
     * that the other three callbacks update or dismiss, so it has to be called first; a successful
     * download is opened straight away with openFile.
     */
    private FileManager.IDownloadFile onDownloadFile = new FileManager.IDownloadFile() {

        // Shared by the four callbacks; it stays null until onCreateProgress assigns it.
        CustomProgressDialog customProgressDialog;

        @Override
        public void onCreateProgress() {
            // The dialog is shown through the activity's support fragment manager, so the context
            // must be an AppCompatActivity; any other context throws ClassCastException here.
            FragmentManager fragmentManager = ((AppCompatActivity)context).getSupportFragmentManager();
            customProgressDialog = customProgressDialog.newInstance("TYPE_UPDOWN");
            customProgressDialog.show(fragmentManager, "CustomProgressDialog");
        }

        @Override
        public void onProgress(int progress) {

            LogUtil.D("onProgress %d", progress);

            customProgressDialog.setProgress(progress);
        }

        @Override
        public void onSuccess(File file) {

            LogUtil.D("onSuccess %s", file.getAbsolutePath());
            customProgressDialog.dismiss();

            Toast.makeText(context, "Success \n" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
            openFile(file);
        }

        @Override
        public void onFailure(Throwable t) {
            t.printStackTrace();
            // On failure the dialog closes and a failure toast appears; nothing is opened.
            customProgressDialog.dismiss();
            Toast.makeText(context, R.string.download_failed, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Caches the child views of one inflated row in the row's tag, so a reused row skips the
     * findViewById lookups.
     */
    private class ViewHolder {
        ImageView driveRow;
        ImageView filethumb;
        TextView filename;
        TextView filedetails;
        ImageView fileicon;
        TextView fileExtension;
        ImageView fileThumbColor;
    }

    DriveRecentAdapter(Context context, List<Chat> rowItem) {
        this.context = context;
        this.rowItem = rowItem;
    }

    @Override
    public int getCount() {
        return rowItem.size();
    }

    @Override
    public Object getItem(int position) {
        return rowItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal element, so the id equals the position unless the list
        // holds equal duplicates, which then share the earlier index.
        return rowItem.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views captured once; otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.tab_drive_recent_new, parent,
                    false);

            holder.driveRow = (ImageView) convertView
                    .findViewById(R.id.imageView2);
            holder.filethumb = (ImageView) convertView
                    .findViewById(R.id.fileThumb);
            holder.filename = (TextView) convertView
                    .findViewById(R.id.fileName);
            holder.filedetails = (TextView) convertView
                    .findViewById(R.id.fileDetails);
            holder.fileicon = (ImageView) convertView
                    .findViewById(R.id.fileIcon);
            holder.fileExtension = (TextView) convertView.findViewById(R.id.fileExtension);
            holder.fileThumbColor = (ImageView) convertView.findViewById(R.id.fileThumbColor);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Chat row_pos = rowItem.get(position);

        // Rows are recycled, so the thumbnail request and type color left by the row that last
        // used this view are cleared first; otherwise an old image or color could show through.
        Glide.clear(holder.filethumb);
        holder.fileThumbColor.setBackgroundColor(Color.TRANSPARENT);

        // Only one source is shown per row, checked in the order image, file path, video; the
        // first non-empty one wins.
        if (row_pos.getImage() != null && !row_pos.getImage().isEmpty()) {

            // The 36x36 thumbnail is loaded only when a separate thumbnail URL is present.
            if (row_pos.getCImage() != null && !row_pos.getCImage().isEmpty()) {

                Glide.with(context)
                        .load(row_pos.getCImage())
                        .override(36, 36)
                        .into(holder.filethumb);
            }

            String url = row_pos.getImage();
            // Takes the part after the last '/', e.g. ".../up/photo.jpg" gives "photo.jpg"; a
            // string with no '/' is used whole.
            String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());

            // Holds the text after the last '.', so "photo.jpg" gives "jpg", shown as "JPG"; with
            // no '.', lastIndexOf gives -1 and the whole name is used.
            String fileNameWithoutExtn = fileName.substring(fileName.lastIndexOf(".") + 1);

            holder.fileExtension.setText(fileNameWithoutExtn.toUpperCase());

            // A non-empty title wins over the name cut from the path; all three branches follow
            // this rule.
            if (row_pos.getFile_title() != null && !row_pos.getFile_title().isEmpty()) {
                holder.filename.setText(row_pos.getFile_title());
            } else {
                holder.filename.setText(fileName);
            }
        } else if (row_pos.getFile_path() != null && !row_pos.getFile_path().isEmpty()) {

            String file_path = row_pos.getFile_path();
            String fileName = file_path.substring(file_path.lastIndexOf('/') + 1, file_path.length());

            String fileNameWithoutExtn = fileName.substring(fileName.lastIndexOf(".") + 1);

            holder.fileExtension.setText(fileNameWithoutExtn.toUpperCase());

            if (row_pos.getFile_title() != null && !row_pos.getFile_title().isEmpty()) {
                holder.filename.setText(row_pos.getFile_title());
            } else {
                holder.filename.setText(fileName);
            }

            // Colors come from the configured file-type map, keyed by upper-case extension, with
            // the "OTH" entry as default. For "budget.xlsx" the key "XLSX" is tried, and if it has
            // no entry the "OTH" color stays.
            HashMap<String, String> file_type = ConfigSingleton.getInstantce().getFileTypeSupport();
            String color = file_type.get("OTH");

            if (!fileNameWithoutExtn.equals("")) {
                if (file_type.get(fileNameWithoutExtn.toUpperCase()) != null) {
                    color = file_type.get(fileNameWithoutExtn.toUpperCase());
                }
            }

            holder.fileThumbColor.setBackgroundColor(Color.parseColor(color));

        } else if (row_pos.getVideo() != null && !row_pos.getVideo().isEmpty()) {

            String file_path = row_pos.getVideo();
            String fileName = file_path.substring(file_path.lastIndexOf('/') + 1, file_path.length());

            String fileNameWithoutExtn = fileName.substring(fileName.lastIndexOf(".") + 1);

            holder.fileExtension.setText(fileNameWithoutExtn.toUpperCase());

            if (row_pos.getFile_title() != null && !row_pos.getFile_title().isEmpty()) {
                holder.filename.setText(row_pos.getFile_title());
            } else {
                holder.filename.setText(fileName);
            }
        }

        holder.filedetails.setText("Shared by " + row_pos.getFirstname() + " " + row_pos.getLastname());
        holder.fileicon.setImageResource(R.drawable.ic_document);
        // The listener is set again on every bind, replacing the one from the view's previous row,
        // so a tap always acts on the Chat at the current position.
        holder.driveRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                System.out.println("getFile_path==" + row_pos.getFile_path());

                // Only file-path and video rows react to a tap; a row that has only an image does
                // nothing.
                if (row_pos.getFile_path() != null && !row_pos.getFile_path().isEmpty()) {

                    // Open the local copy if present, otherwise download it
                    String _url = row_pos.getFile_path();
                    // These adapter fields are overwritten on each click. Example:
                    // ".../a/report.pdf" gives _file_path "report.pdf" and file_name "report". A
                    // name without a '.' is used whole as file_name.
                    _file_path = _url.substring(_url.lastIndexOf('/') + 1);
                    int dot = _file_path.lastIndexOf('.');
                    String file_name = dot >= 0 ? _file_path.substring(0, dot) : _file_path;
                    // Only the file name, not the server directory, decides the local path
                    // (root/image folder/name), so two paths ending in the same name map to one
                    // local file.
                    file = new File(Environment.getExternalStorageDirectory() + "/" + ConfigSingleton.getInstantce().getImage_folder() + "/" + _file_path);

                    if (file.exists()) {
                        openFile(file);
                    } else {
                        file_download(_url, file_name);
                    }
                } else if (row_pos.getVideo() != null && !row_pos.getVideo().isEmpty()) {

                    String video_url = row_pos.getVideo();
                    // The last path segment serves as the title when the row has none.
                    String video_name = video_url.substring(video_url.lastIndexOf('/') + 1, video_url.length());

                    Intent i = new Intent(context, DriveVideo.class);

                    try {

                        String result = URLDecoder.decode(video_url, "UTF-8");
                        String file_path = Uri.encode(result).replace("%3A", ":").replace("%2F", "/");
                        i.putExtra("File_path", file_path);

                    } catch (UnsupportedEncodingException e) {
                        // If decoding throws, DriveVideo starts without a File_path extra.
                        e.printStackTrace();
                    }

                    if (row_pos.getFile_title() != null && !row_pos.getFile_title().isEmpty()) {
                        i.putExtra("File_title", row_pos.getFile_title());
                    } else {
                        i.putExtra("File_title", video_name);
                    }

                    context.startActivity(i);
                }
            }
        });

        return convertView;
    }

    public void file_download(String _url, String file_name) {

        // A null URL does nothing, with no dialog and no toast. The listener is set before the
        // download starts, so progress and the result arrive through onDownloadFile.
        if(_url != null) {
            FileManager fileManager = new FileManager();
            fileManager.setOnDownloadFileListener(onDownloadFile);
            fileManager.downloadFileSync(_url);
        }

    }

    private void openFile(File url) {

        System.out.println(url);

        Uri uri = Uri.fromFile(url);

        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        if (url.toString().contains(".doc") || url.toString().contains(".docx")) {
            // Word document
            intent.setDataAndType(uri, "application/msword");
        } else if (url.toString().contains(".pdf")) {
            // PDF file
            intent.setDataAndType(uri, "application/pdf");
        } else if (url.toString().contains(".ppt") || url.toString().contains(".pptx")) {
            // Powerpoint file
            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        } else if (url.toString().contains(".xls") || url.toString().contains(".xlsx")) {
            // Excel file
            intent.setDataAndType(uri, "application/vnd.ms-excel");
        } else if (url.toString().contains(".zip") || url.toString().contains(".rar")) {
            // Archive file
            intent.setDataAndType(uri, url.toString().contains(".zip") ? "application/zip" : "application/x-rar-compressed");
        } else if (url.toString().contains(".rtf")) {
            // RTF file
            intent.setDataAndType(uri, "application/rtf");
        } else if (url.toString().contains(".gif")) {
            // GIF file
            intent.setDataAndType(uri, "image/gif");
        } else if (url.toString().contains(".jpg") || url.toString().contains(".jpeg") || url.toString().contains(".png")) {
            // JPG / PNG file
            intent.setDataAndType(uri, "image/jpeg");
        } else if (url.toString().contains(".txt")) {
            // Text file
            intent.setDataAndType(uri, "text/plain");
        } else if (url.toString().contains(".3gp") || url.toString().contains(".mpg") || url.toString().contains(".mpeg") || url.toString().contains(".mpe") || url.toString().contains(".mp4") || url.toString().contains(".avi")) {
            // Video files
            intent.setDataAndType(uri, "video/*");
        } else {
            intent.setDataAndType(uri, "*/*");
        }
        // startActivity throws when no installed app handles the intent. Any exception here leads
        // to the warning dialog, whose positive button opens the site in a browser.
        try {
            context.startActivity(intent);
        } catch (Exception ex) {
            // Built from the configured group company value; the same string appears in the
            // message and is opened by the positive button.
            String link_website = "http://" + ConfigSingleton.getInstantce().getGroup_main_company() + ".workspace.example";

            AlertDialog.Builder mBuilder = new AlertDialog.Builder(context, R.style.AppTheme_Dialog);

            mBuilder.setTitle("!!Warning");
            mBuilder.setMessage(context.getString(R.string.cannot_openfile1) + context.getString(R.string.cannot_openfile2) + link_website);
            mBuilder.setPositiveButton("Open WebSite", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link_website));
                    context.startActivity(intent);
                }
            });
            mBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Not cancelable, so the dialog closes only through one of its two buttons.
            mBuilder.setCancelable(false);

            AlertDialog mAlertDialog = mBuilder.create();
            mAlertDialog.show();
            ex.printStackTrace();
        }

    }

    /**
     * Downloads one file in the background, saves it as file_name.extension in the image folder
     * and opens it. AsyncTask runs the steps in order: onPreExecute shows the dialog on the UI
     * thread, doInBackground copies bytes and publishes percentages, and onPostExecute dismisses
     * the dialog and either shows a failure toast or opens the file. The URL, name and extension
     * come from the constructor.
     */
    public class FileDownloadTask extends AsyncTask<String, Integer, String> {

        String file_name;
        String extension;
        String file_url = null;
        int count;
        ProgressDialog mProgressDialog;

        public FileDownloadTask(String url, String file_name, String extension) {

            this.file_name = file_name;
            this.extension = extension;
            this.file_url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog = new ProgressDialog(context, R.style.AppTheme_ProgressDialog);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setTitle("Please wait");
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgress(0);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            InputStream input = null;
            OutputStream output = null;
            try {

                String link = file_url.substring(0, file_url.lastIndexOf("/") + 1);

                String file_name_encode = URLEncoder.encode(file_name, "UTF-8");

                String full_url = link + file_name_encode + "." + extension;
                URL url = new URL(full_url);
                URLConnection mConnection = url.openConnection();
                mConnection.connect();
                // getContentLength returns -1 when the server sends no length.
                int lenghtOfFile = mConnection.getContentLength();


                System.out.println(file_name);

                input = new BufferedInputStream(url.openStream());
                if (!new File(Environment.getExternalStorageDirectory() + "/" + ConfigSingleton.getInstantce().getImage_folder() + "/" + file_name + "." + extension).exists()) {
                    new File(Environment.getExternalStorageDirectory() + "/" + ConfigSingleton.getInstantce().getImage_folder() + "/" + file_name + "." + extension).mkdirs();
                }

                File file = new File(Environment.getExternalStorageDirectory() + "/" + ConfigSingleton.getInstantce().getImage_folder() + "/" + file_name + "." + extension);

                // Any existing file with the same name is deleted, so the new bytes replace the
                // old copy.
                if (file.exists()) {
                    file.delete();
                }

                output = new FileOutputStream(file);

                // Copies in 1 KB chunks; total counts the bytes read so far.
                byte data[] = new byte[1024];

                long total = 0;

                while (((count = input.read(data)) != -1)) {
                    total += count;
                    // Progress is total * 100 / length, e.g. 512 of 2048 bytes gives 25. total is
                    // a long, so the multiplication does not overflow for large files, and
                    // Math.abs keeps the published value non-negative.
                    int progress = (int) (total * 100 / lenghtOfFile);
                    LogUtil.LogD(DriveRecentAdapter.class, "Download Progress Count " + String.valueOf(progress));
                    publishProgress(Math.abs(progress));
                    output.write(data, 0, count);
                }

                // The streams are closed here on success and again in finally; the finally closes
                // swallow their exceptions, so a repeated or failed close never replaces the
                // returned path.
                output.flush();
                output.close();
                input.close();

                return file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (output != null) output.close();
                } catch (Exception ignored) {
                }
                try {
                    if (input != null) input.close();
                } catch (Exception ignored) {
                }
            }

            // A null result tells onPostExecute that the download failed.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            LogUtil.LogD(DriveRecentAdapter.class, "Download Progress " + values[0]);
            // Runs on the UI thread with the values from publishProgress; values[0] is the
            // percentage.
            mProgressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed before the result is checked, so the dialog closes on success and on
            // failure.
            mProgressDialog.dismiss();
            if (s == null) {
                Toast.makeText(context, R.string.download_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            //run intent to open the file
            try {
                // The path is rebuilt from file_name and extension the same way as in
                // doInBackground instead of being taken from s, so the two must stay in step.
                File direct = new File(Environment.getExternalStorageDirectory() + "/" + ConfigSingleton.getInstantce().getImage_folder() + "/" + file_name + "." + extension);
                openFile(direct);
            } catch (Exception ex) {
                ex.printStackTrace();

            }

        }
    }
}
