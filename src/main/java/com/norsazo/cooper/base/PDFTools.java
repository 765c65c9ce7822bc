/*
 * Saves PDF bytes into the public Downloads directory and opens PDFs stored there with an external
 * viewer. Files are addressed by name resolved against Downloads, so the path savePDFFile returns
 * can be passed to openLocalPDF, which keeps only the name. Opening goes through a chooser of
 * ACTION_VIEW handlers; if no activity can be started, an alert dialog says so and the exception
 * goes no further.
 */
package com.norsazo.cooper.base;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.norsazo.cooper.R;
import com.norsazo.cooper.infrastructure.AlertDialogs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class PDFTools
{
    private static final String PDF_MIME_TYPE = "application/pdf";

    private PDFTools()
    {
    }

    public static void openLocalPDF(final Context context, final String path, final Analytics analytics)
    {
        // Only the last path segment is used, so any path opens the Downloads file of that name;
        // nothing happens when that file does not exist.
        final String filename = new File(path).getName();
        final File pdfFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename);

        if (pdfFile.exists())
        {
            openPDF(context, filename, analytics);
        }
    }

    public static String savePDFFile(final Context context, final byte[] pdfContent, final String filename)
    {
        final File pdfFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename);

        // An existing file of that name is deleted and recreated, so the new content replaces it.
        if (pdfFile.exists())
        {
            pdfFile.delete();
        }

        try
        {
            pdfFile.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(pdfFile);

            outputStream.write(pdfContent);
            outputStream.close();
        }
        catch (IOException ex)
        {
            Log.e("PDFTools", "Unable to save file as pdf", ex);
        }

        // The path is returned whether or not the write succeeded; an IOException is only logged.
        return pdfFile.getAbsolutePath();
    }

    private static Uri resolveDownloadPath(final String filename)
    {
        final File pdfFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename);

        return Uri.fromFile(pdfFile);
    }

    public static void openPDF(final Context context, final String filename, final Analytics analytics)
    {
        final Intent chooserIntent = createOpenLocalPDFIntent(context, filename, analytics);

        try
        {
            context.startActivity(chooserIntent);
        }
        catch (final ActivityNotFoundException activityNotFoundException)
        {
            final AlertDialog.Builder builder = AlertDialogs.newCustomTitleBuilder(context, context.getString(R.string.pdf_tools_no_dialog_header), 0);

            builder.setCancelable(true);
            builder.setInverseBackgroundForced(true);
            builder.setMessage(R.string.pdf_tools_no_dialog_message);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });

            builder.create().show();
        }
    }

    public static Intent createOpenLocalPDFIntent(Context context, String filename, Analytics analytics)
    {
        final Intent pdfIntent = new Intent(Intent.ACTION_VIEW);

        pdfIntent.setDataAndType(resolveDownloadPath(filename), PDF_MIME_TYPE);
        // With FLAG_ACTIVITY_NO_HISTORY the viewer is not kept in the back stack once the user
        // leaves it.
        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        // Wraps the view intent in a chooser with no title.
        return Intent.createChooser(pdfIntent, null);
    }
}
