/*
 * Shows a customer-service dialog with a contact ID that can be copied, and a QR image that is
 * saved to the gallery on long press. The copy button puts the ID on the clipboard and toasts a
 * hint. A long press asks for storage permission through AndPermission; the permission callback
 * either decodes the QR drawable and passes it to saveQrCode, or toasts a refusal and offers the
 * system settings when the denial is permanent. saveQrCode writes a PNG to the root of external
 * storage, registers it with the media store and requests a media scan.
 */
package com.peldalor.video.main.dialog;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrarel.module.common.device.ToastUtils;
import com.zenrarel.module.common.dialog.BaseDialogFragment;
import com.zenrarel.module.common.dialog.ViewHolder;
import com.peldalor.video.main.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleDialog;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.SettingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CustomerServiceDialog extends BaseDialogFragment {

  private String time;
  /**
   * Checked in both permission callbacks, so only results for this request trigger the save or the
   * refusal toast.
   */
  private static final int REQUEST_CODE_PERMISSION = 100;
  private static final int COMPRESS_QUALITY = 100;
  /**
   * Passed to the settings dialog so that the result of returning from system settings can be told
   * apart.
   */
  private static final int REQUEST_CODE_SETTINGS = 300;

  public static CustomerServiceDialog newInstance(String time) {
    CustomerServiceDialog dialog = new CustomerServiceDialog();
    Bundle bundle = new Bundle();
    bundle.putString("time", time);
    dialog.setArguments(bundle);
    return dialog;
  }

  @Override
  public int getLayoutId() {
    return R.layout.dialog_user_center_customer;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The argument bundle set in newInstance must be present; a dialog built without it fails
    // here.
    time = (String) getArguments().getString("time");
  }

  @Override
  public void bindView(ViewHolder holder, BaseDialogFragment dialog) {
    TextView tv_ewm = (TextView) holder.findView(R.id.tv_ewm);
    tv_ewm.setText("13800000000");
    Button btn_copy = (Button) holder.findView(R.id.btn_copy);
    btn_copy.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the same literal shown in tv_ewm, so the two must be changed
        // together.
        cmb.setText("13800000000".trim());
        ToastUtils.showShortFormatNow("微信号已复制，请手动打开微信进行操作");
      }
    });
    ImageView iv_ewm = (ImageView) holder.findView(R.id.iv_ewm);
    iv_ewm.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        AndPermission.with(getActivity())
                .requestCode(REQUEST_CODE_PERMISSION)
                .permission(Permission.STORAGE)
                .callback(permissionCallback)
                .rationale(new RationaleListener() {
                  @Override
                  public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                    showRationale(getActivity(), rationale);
                  }
                })
                .start();
        // Returning false leaves the long press unconsumed, so other handlers on the view can
        // still react.
        return false;
      }
    });
  }


  /**
   * Shows the library's rationale dialog only if the activity is still alive; a finishing activity
   * skips it.
   */
  private void showRationale(Activity mActivity, Rationale rationale) {
    if (mActivity == null) {
      return;
    }
    RationaleDialog rd = AndPermission.rationaleDialog(getActivity(), rationale);
    if (!getActivity().isFinishing()) {
      rd.show();
    }
  }


  private void openSettingsIfDenied(Activity mActivity, @NonNull List<String> deniedPermissions) {
    if (mActivity == null) {
      return;
    }
    // The settings dialog is offered only when a permission is permanently denied; an ordinary
    // denial just gets the toast from onFailed.
    if (AndPermission.hasAlwaysDeniedPermission(mActivity, deniedPermissions)) {
      if (mActivity == null) {
        return;
      }
      SettingDialog sd = AndPermission.defaultSettingDialog(mActivity, REQUEST_CODE_SETTINGS);
      if (!mActivity.isFinishing()) {
        sd.show();
      }
    }
  }

  /**
   * 权限监听器
   */
  private PermissionListener permissionCallback = new PermissionListener() {
    @Override
    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
      if (requestCode == REQUEST_CODE_PERMISSION) {
        // The bitmap comes from a bundled drawable, not from the on-screen ImageView.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.wx_ewm);
        saveQrCode(bmp);
      }
    }

    @Override
    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
      if (requestCode == REQUEST_CODE_PERMISSION) {
        ToastUtils.showShortFormatNow("你拒绝了我们的权限申请，真是不能愉快的玩耍了！");
      }
      // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
      openSettingsIfDenied(getActivity(), deniedPermissions);
    }
  };

  public String saveQrCode(Bitmap bitmap) {
    /**
     * 保存二维码为PNG类型文件
     * @param bitmap 源文件
     */
    String qrCodeFilePath = "";

    try {
      String sdCardPath = Environment.getExternalStorageDirectory().getPath();
      File file = new File(sdCardPath);
      // Every file directly under the storage root whose name ends in twocode.png is deleted
      // first, so repeated saves do not leave older copies; listFiles may return null, which the
      // loop condition allows for.
      File[] files = file.listFiles();
      for (int i = 0; files != null && i < files.length; i++) {
        File file1 = files[i];
        String name = file1.getName();
        if (name.endsWith("twocode.png")) {
          file1.delete();
        }
      }
      qrCodeFilePath = sdCardPath + "/twocode.png";

      file = new File(qrCodeFilePath);

      FileOutputStream os = new FileOutputStream(file);
      // The stream is closed in finally, so it is released even if compress or flush throws.
      try {
        bitmap.compress(Bitmap.CompressFormat.PNG, COMPRESS_QUALITY, os);
        os.flush();
      } finally {
        os.close();
      }
      // The file is copied into the media store and a scan broadcast is sent, so the image shows
      // up in gallery apps.
      MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
              file.getAbsolutePath(), "twocode.png", null);
      Uri uri = Uri.fromFile(file);
      getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

      Toast.makeText(getActivity(), "二维码保存成功", Toast.LENGTH_SHORT).show();


    } catch (IOException e) {
      // On any IOException the method returns an empty path and shows no success toast.
      qrCodeFilePath = "";
      e.printStackTrace();
    }


    return qrCodeFilePath;
  }


}
