/*
 * Shows a dialog whose text is read from one entry of a zip archive stored as a raw resource.
 * onCreate inflates the layout and fills the text view with loadAgreement's result. That result is
 * empty when the entry is absent or reading fails. After this dialog closes, whichever dialog
 * DialogManager reports as current is shown again.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.nd.overseas.mvp.dialog.DialogManager;
import com.nd.overseas.r.Res;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AgreementDialog extends BaseDialog {

    private static final String AGREEMENT_FILE_NAME = "nd_register_agreement.txt";

    public AgreementDialog(Activity context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_agreement);

        TextView contentView = findViewById(Res.id.nd_tv_agreement_content);

        contentView.setText(loadAgreement());
    }

    @Override
    public void closeDialog() {
        super.closeDialog();
        // Null when DialogManager tracks no dialog, and then nothing is re-shown.
        BaseDialog dialog = DialogManager.getCurrentDialog();
        if (null != dialog) {
            dialog.show();
        }
    }

    /**
     * Scans archive entries in order and reads only the first entry whose name matches, line by
     * line, appending '\n' after each line. Entry lines "a" and "b" therefore yield "a\nb\n". The
     * reader wraps the zip stream, so it reads just the current entry's bytes and decodes them
     * with the platform default charset.
     */
    private String loadAgreement() {
        InputStream in = null;
        ZipInputStream zipInputStream = null;
        try {
            in = getActivityContext().getResources().openRawResource(Res.raw.nd_res);
            zipInputStream = new ZipInputStream(in);
            BufferedReader br = new BufferedReader(new InputStreamReader(zipInputStream));
            StringBuilder sb = new StringBuilder();
            ZipEntry zipEntry = null;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                if (AGREEMENT_FILE_NAME.equals(zipEntry.getName())) {
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        sb.append(line).append('\n');
                    }
                    br.close();
                    zipInputStream.close();
                    in.close();
                    return sb.toString();
                }
            }
            // No entry matched, so the still-empty builder gives "".
            br.close();
            zipInputStream.close();
            in.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (zipInputStream != null) {
                    zipInputStream.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
