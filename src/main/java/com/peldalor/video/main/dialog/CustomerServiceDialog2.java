/*
 * Shows a contact panel with a fixed account id and a QR image. The copy button closes the dialog,
 * puts the id on the clipboard and shows a toast. A long press on the QR image saves it to the
 * device gallery once both external storage read and write permissions are granted. If either is
 * missing, both are requested with request code 2, and onRequestPermissionsResult resumes the save
 * when that request comes back granted. Saving decodes the bundled drawable, writes it as a PNG at
 * the root of external storage, registers it with the media store and asks the media scanner to
 * index it.
 */
package com.peldalor.video.main.dialog;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrarel.module.common.device.Logger;
import com.zenrarel.module.common.device.ToastUtils;
import com.zenrarel.module.common.dialog.BaseDialogFragment;
import com.zenrarel.module.common.dialog.ViewHolder;
import com.peldalor.video.main.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CustomerServiceDialog2 extends BaseDialogFragment {
    private boolean landscape = true;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_user_center_customer;
    }

    public static CustomerServiceDialog2 newInstance(boolean menuValues) {
        CustomerServiceDialog2 tabDialog = new CustomerServiceDialog2();
        Bundle bundle = new Bundle();
        bundle.putBoolean("landscape", menuValues);
        tabDialog.setArguments(bundle);
        return tabDialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        landscape = bundle.getBoolean("landscape",true);
    }

    @Override
    public void bindView(ViewHolder holder, BaseDialogFragment dialog) {

        TextView textView = holder.findView(R.id.tv_ewm);
        textView.setText("example_wechat_id");

        Button btn_copy = holder.findView(R.id.btn_copy);
        btn_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();

                //获取剪贴板管理器：
                ClipboardManager cmb = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied text is the same literal shown in the text view above, so changing
                // one needs the other changed to match.
                cmb.setText("example_wechat_id".trim());

                ToastUtils.showShortFormatNow("微信号已复制，请手动打开微信进行操作");
            }
        });
        ImageView iv_ewm = holder.findView(R.id.iv_ewm);


        iv_ewm.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {

                    // Both permissions must already be granted to save straight away. Otherwise
                    // the save waits for the result callback below.
                    if (ContextCompat.checkSelfPermission(getActivity(),

                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(getActivity(),
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {

                        loadQrCodeAndSave();
                    } else {
                        Logger.logError("=====1111===");
                        // 请求权限
                        requestPermissions(
                                new String[]{
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                2); // 自定义常量,任意整型
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Returning false leaves the long press unconsumed by this listener.
                return false;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only results for code 2, the code used by the long-press request, are handled. An empty
        // or non-granted array leads to the toast. The check reads the first entry, which belongs
        // to the read permission because it was listed first in the request.
        if (requestCode == 2) {
            // 如果请求被拒绝，那么通常grantResults数组为空
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 申请成功，进行相应操作
                loadQrCodeAndSave();
            } else {
                // 申请失败，可以继续向用户解释。
                Toast.makeText(getActivity(),"请先开启读写权限",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Decodes the QR drawable into a bitmap when the save runs and hands it to saveQrCodeBitmap;
     * the returned path is not used here.
     */
    private void loadQrCodeAndSave() {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                R.drawable.wx_ewm);
        saveQrCodeBitmap(bmp);
    }

    /**
     * Returns the absolute path of the written file, or an empty string if any IO step throws.
     */
    public String saveQrCodeBitmap(Bitmap bitmap) {

        try {
            String path = Environment.getExternalStorageDirectory().getPath();

            File dirFile = new File(path);
            // listFiles gives null when the directory cannot be listed, and then the cleanup is
            // skipped. Any name ending in the target name is removed, for example both twocode.png
            // and mytwocode.png, so the new file replaces earlier copies.
            File[] files = dirFile.listFiles();
            if (files != null) {
                for (int n = 0; n < files.length; n++) {
                    File file1 = files[n];
                    String name = file1.getName();
                    if (name.endsWith("twocode.png")) {
                        file1.delete();
                    }
                }
            }

            String fileName = "twocode.png";
            path = path + "/" + fileName;
            File file = new File(path);
            FileOutputStream fos = new FileOutputStream(file);
            // The inner finally closes the stream even when compress or flush throws; that
            // IOException then reaches the outer catch.
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }

            // 其次把文件插入到系统图库
            MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
            // 最后通知图库更新
            Uri uri = Uri.fromFile(file);
            // After the gallery insert, the scan broadcast on the file's Uri asks the media
            // scanner to pick up the file at its own path as well.
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            Toast.makeText(getActivity(), "二维码保存成功", Toast.LENGTH_SHORT).show();

            return path;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
