/*
 * Shows a dialog that recommends another app, using the name, description, icon path, package and
 * address stored in SupportParams. It appears only when a name and a package are stored and
 * PackageTools.checkPackage returns false for that package. The install button sends the stored
 * address to DownloadApk when it ends in "apk" in any letter case, and to the browser otherwise.
 * The neutral button opens the stored app URI through showMyApps. No state is kept between calls,
 * and the address is read only when the button is pressed.
 */
package com.ixleria.support;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixleria.tools.sys.FileTools;
import com.ixleria.tools.sys.PackageTools;
import com.ixleria.tools.sys.Params;
import com.ixleria.tools.ui.DialogBuilder;
import com.ixleria.tools.ui.UITools;

public class RecommendDlg {
    public static void showRecommendDlg(final SupportParams params, final Activity activity){
        String name = params.getRecommendName();
        String desc = params.getRecommendDesc();
        String recommendPkg = params.getRecommendPkg();
        String imgPath = params.getRecommendImgPath();
        // Nothing is shown if the name or package is null or empty, or if checkPackage is true.
        // For example, name "Foo" with package "" returns at once.
        if(name != null && name.length() != 0 && recommendPkg !=null && recommendPkg.length()!=0 && !PackageTools.checkPackage(activity, recommendPkg)){
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dlg_recommend, null);
            // The icon keeps its inflated image when no path is stored or FileTools.isExist
            // reports the file missing.
            if(imgPath != null && FileTools.isExist(imgPath)){
                ImageView view = (ImageView) layout.findViewById(R.id.img_icon);
                Bitmap bmp = BitmapFactory.decodeFile(imgPath);
                view.setImageBitmap(bmp);
            }
            TextView view = (TextView) layout.findViewById(R.id.txt_name);
            view.setText(name);
            // The description is optional: null leaves txt_desc as inflated, while an empty string
            // still overwrites it.
            if(desc != null){
                view = (TextView) layout.findViewById(R.id.txt_desc);
                view.setText(desc);
            }
            
            DialogBuilder dialog = new DialogBuilder(activity);
            dialog.setTitle(R.string.main_recommend);
            dialog.setView(layout);
            dialog.setPositiveButton(R.string.ltools_install, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dlg, int which) {
                    // The address is read at click time, so a value stored after the dialog opened
                    // is the one used. A null address makes the button only close the dialog.
                    String addr = params.getRecommendAddr();
                    if(addr !=null){
                        if(addr.toLowerCase().endsWith("apk")){
                            doDownload(activity, params, addr);
                        }else{
                            UITools.openBrowser(addr, activity, false);
                        }
                    }
                }
            });
            dialog.setNeutralButton(R.string.main_more_app, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dlg, int which) {
                    showMyApps(activity, params);
                }
            });
            // With a null listener, cancel just dismisses the dialog.
            dialog.setNegativeButton(android.R.string.cancel, null);
            dialog.show();
        }
    }
    /**
     * Takes the base Params type, since only getDataDir from it is needed to give DownloadApk its
     * directory.
     */
    protected static void doDownload(Activity activity, Params params, String uri) {
        DownloadApk download = new DownloadApk(activity, params.getDataDir(), -1);
        download.showDownloadDlg(uri);
    }
    /**
     * Also callable directly, apart from the neutral button. The URI is whatever setAppURI last
     * stored, or null if it was never set.
     */
    public static void showMyApps(Activity activity, SupportParams params) {
        UITools.openBrowser(params.getAppURI(), activity, false);
    }

}
