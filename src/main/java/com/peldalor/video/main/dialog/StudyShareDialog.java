/*
 * Shows a non-cancelable card saying a child finished a given Level and lesson, with a picture
 * chosen by position, and lets the user save that card as a PNG or share it. Saving draws the
 * rel_share layout into a bitmap, writes it to the external storage root, registers it with the
 * gallery and records the path in sharePath. Sharing is refused until sharePath is non-empty and
 * then opens ShareDialog as a child dialog. Both actions need read and write storage permission.
 * When either is missing, the action requests both with code 1 for save or 2 for share, and
 * onRequestPermissionsResult resumes the matching action.
 */
package com.peldalor.video.main.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrarel.module.common.device.StringUtils;
import com.zenrarel.module.common.device.ToastUtils;
import com.peldalor.video.main.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.jessyan.autosize.internal.CustomAdapt;

public class StudyShareDialog extends DialogFragment implements CustomAdapt {
    /**
     * Filled from the fragment arguments in onCreate; lessonIndex comes from the key jd.
     */
    int week=0;
    int lessonIndex=0;
    int position=0;
    /**
     * Path of the saved card image; empty means nothing has been saved yet, which blocks sharing.
     */
    String sharePath="";

    public static StudyShareDialog newInstance(int position, int week, int jd) {
        StudyShareDialog dialog=new StudyShareDialog();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("week", week);
        args.putInt("jd", jd);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        position = bundle.getInt("position");
        week = bundle.getInt("week");
        lessonIndex = bundle.getInt("jd");
        // Together with the two flags set on the Dialog below, this keeps the back key and outside
        // taps from closing the dialog; only ivClose does.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_study_share, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.BaseDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView context=(TextView) dialog.findViewById(R.id.context);
        context.setText("优优");
        TextView tv_2=(TextView)dialog.findViewById(R.id.tv_2);
        // With week 2 and lessonIndex 5 the text ends in Level2-5.
        tv_2.setText("宝贝在优学堂完成了"+"Level"+week+"-"+lessonIndex);
        ImageView iv=(ImageView)dialog.findViewById(R.id.iv_1);
        // position 3, 2 and 1 pick pic_study_share4, 3 and 2; any other value, including 0 or a
        // negative, falls back to pic_study_share.
        if(position==3) {
            iv.setImageResource(R.drawable.pic_study_share4);
        }else if(position==2){
            iv.setImageResource(R.drawable.pic_study_share3);
        }else if(position==1){
            iv.setImageResource(R.drawable.pic_study_share2);
        }else{
            iv.setImageResource(R.drawable.pic_study_share);
        }
        ImageView iv_close=(ImageView)dialog.findViewById(R.id.ivClose);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        String path= Environment.getExternalStorageDirectory().getPath();
        String spath=path+"/StudyShare.png";
        // A StudyShare.png left in the storage root by an earlier save counts as saved, so sharing
        // works at once without pressing save in this dialog.
        File file=new File(spath);
        if(file.exists()){
            sharePath=file.getPath();
        }
        //点击分享
        LinearLayout lin_share=(LinearLayout)dialog.findViewById(R.id.lin_share);
        lin_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(StringUtils.isEmpty(sharePath)){
                    ToastUtils.showShortFormatNow("请您先保存，后再分享...");
                    return;
                }
                shareImage();
            }
        });
        //保存图片
        LinearLayout lin_save=(LinearLayout)dialog.findViewById(R.id.lin_save);
        lin_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
        // captureView draws this layout, so saving works only after this assignment and once the
        // layout has a size.
        shareLayout=(RelativeLayout)dialog.findViewById(R.id.rel_share);
        return dialog;
    }

    //显示分享的弹框
    private void showShareDialog(){
        // Uses the child fragment manager so the share dialog is attached under this dialog rather
        // than the activity.
        ShareDialog shareDialog=ShareDialog.newInstance(0,3,"儿童喜欢","http://www.media.example/",null);
        shareDialog.setCancelOutside(true)
                .setSize(520,204)
                .showDialog(getChildFragmentManager());
    }



    private RelativeLayout shareLayout;
    /**
     * Opens the share dialog at once when both permissions are held; otherwise it asks for them
     * with code 2, and onRequestPermissionsResult continues from there.
     */
    private void shareImage() {
        try {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                showShareDialog();
            } else {
                requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveImage(){
        try {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Bitmap bmp = captureView(shareLayout);
                // When the write fails, saveBitmap returns an empty string, which puts sharing
                // back into the blocked state.
                sharePath=saveBitmap("StudyShare.png", bmp);
            } else {
                requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // grantResults[0] holds the read permission's result, since it was requested
                // first; that value alone decides whether the capture and save go ahead.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //权限获取成功 做事儿
                    //获取图片
                    Bitmap bmp = captureView(shareLayout);
                    sharePath = saveBitmap("StudyShare.png", bmp);
                } else {
                    Toast.makeText(getActivity(), "请先开启读写权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //权限获取成功 做事儿
                    //弹出dialog，点击一键分享
                    showShareDialog();
                } else {
                    Toast.makeText(getActivity(), "请先开启读写权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 自动保存图片
     *
     * @param bitName 文件名称
     * @param bitMap  图片内容
     * @return 保存图片的路径
     */
    public String saveBitmap(String bitName, Bitmap bitMap) {
        String sdCard = Environment.getExternalStorageDirectory().getPath();
        File file = new File(sdCard);
        try {
            // Deletes every file in the storage root whose name ends with bitName, e.g. both
            // StudyShare.png and OldStudyShare.png, before the new image is written.
            File[] files = file.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                File fi = files[i];
                String fname = fi.getName();
                if (fname.endsWith(bitName)) {
                    fi.delete();
                }
            }
            String fileName = sdCard + "/" + bitName;
            File f = new File(fileName);
            FileOutputStream out = new FileOutputStream(f);
            try {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitMap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                // Closed in finally so the stream is released even when compress or flush throws;
                // an IOException still reaches the outer catch.
                out.close();
            }
            // insertImage adds a copy to the gallery and throws FileNotFoundException if the file
            // is missing, which the IOException catch handles.
            MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
                    f.getAbsolutePath(), bitName, null);
            Uri uri = Uri.fromFile(f);
            // Asks the media scanner to index the written file itself, so it also shows up in
            // gallery apps.
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            Toast.makeText(getActivity(), "分享二维码保存成功", Toast.LENGTH_SHORT).show();
            return fileName;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException; the empty result tells callers nothing was saved.
        return "";
    }

    /**
     * 将 View 绘制成位图
     */
    public Bitmap captureView(View scrollView) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw. ARGB_8888 takes 4 bytes per pixel, so a 600 by 400 view needs 960,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), scrollView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * AutoSize scales this dialog's layouts against the screen width, treating that width as the
     * 640 dp returned by getSizeInDp.
     */
    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        return 640;
    }
}
