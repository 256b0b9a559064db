package com.vivo.video.share;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.video.share.utils.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharePage {
    private static final String LINKSHARE_JUMP_ACTIVITY = "cooperation.qlink.QlinkShareJumpActivity";
    private static final String TAG = "SharePage";
    private AlertDialog mDialog;
    private Bitmap mIconBitmap = null;
    /**
     * Each entry maps "app_label" to a String, "app_image" to a Drawable, and "targeted" and
     * "appDetailIntent" to Intents; the constructor replaces this empty list with the result of
     * getAppInfo.
     */
    private List<Map<String, Object>> mAppInfoList = new ArrayList<Map<String, Object>>();
    private Context mContext;
    private Bitmap mFavicon;
    private boolean mIsNeedNightMode = true;
    private Boolean mIsNews; // 分享的内容是否来自新闻
    private String mPicPath;

    private boolean mIsSharePic;
    private String mTitle;
    private String mUrl;

    /**
     * Caches a row's icon and label views and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    public static final class ViewHolder {
       
        private ImageView mAppImage;
        private TextView mAppName;

        public ImageView getAppImage() {
            return mAppImage;
        }

        public TextView getAppName() {
            return mAppName;
        }

        public void setAppImage(ImageView appImage) {
            this.mAppImage = appImage;
        }

        public void setAppName(TextView appName) {
            this.mAppName = appName;
        }
       
    }
    
    public SharePage(Context context, String title, String url, Bitmap favicon, Boolean isnews,String pic,boolean isSharePic, boolean isNeedNightMode) {
        this.mContext = context;
        this.mTitle = title;
        this.mUrl = url;
        this.mFavicon = favicon;
        this.mIsNews = isnews;
        this.mPicPath = pic;
        this.mIsSharePic = isSharePic;
        // getAppInfo reads mIsSharePic, mPicPath, mUrl, mTitle and mFavicon, so those assignments
        // must come before this call or the intents would be built from default values.
        this.mAppInfoList = getAppInfo();
        this.mIsNeedNightMode = isNeedNightMode;
    }
    
    public SharePage(Context context, String title, String url, Bitmap favicon, Boolean isnews,String pic,boolean isSharePic) {
        this(context, title, url, favicon, isnews, pic, isSharePic, true);
    }
    
    public class SharePageAdapter extends BaseAdapter {  
        private LayoutInflater mInflater;

        public SharePageAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return mAppInfoList.size();
        } 

        /**
         * The grid's click handler looks items up by position in mAppInfoList, so the null item
         * and zero id returned here are never read by the code shown.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * A new row is inflated only when convertView is null; otherwise the ViewHolder saved in
         * its tag is reused, and icon and label are reset for the new position either way.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            Drawable iconImage = (Drawable) mAppInfoList.get(position).get("app_image");
            
            ViewHolder holder = null;
            
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.sharepage_item, null);              
                holder.setAppImage((ImageView) convertView.findViewById(R.id.app_image));
                holder.setAppName((TextView) convertView.findViewById(R.id.app_name));
                convertView.setTag(holder);
                
            } else {
                holder = (ViewHolder) convertView.getTag();
            }            
            // The icon is set as the view's background, not its image source.
            holder.getAppImage().setBackgroundDrawable(iconImage);
            holder.getAppName().setText((String) mAppInfoList.get(position).get("app_label"));
            
            return convertView;
        }       
    }
    
    /**
     * Queries the PackageManager for receivers of the MIME type in use, sorts them by display
     * label so the grid is alphabetical, and builds one map per app that is kept.
     */
    private List<Map<String, Object>> getAppInfo() {     
        List<Map<String, Object>> appInfoList = new ArrayList<Map<String, Object>>();      
        ArrayList<Intent> targetedShareIntents = new ArrayList<Intent>();     
        try {
            Intent send = new Intent(Intent.ACTION_SEND);
            if (mIsSharePic == true) {
                send.setType("image/*");
            } else {
                send.setType("text/plain");
            }
            PackageManager pManager = mContext.getPackageManager();
            List<ResolveInfo> mApps = pManager.queryIntentActivities(send, 0);
            ResolveInfo.DisplayNameComparator rComparator = new ResolveInfo.DisplayNameComparator(pManager);           
            Collections.sort(mApps, rComparator);
            for (ResolveInfo info : mApps) {
                Map<String, Object> map = new HashMap<String, Object>();
                ActivityInfo activity = info.activityInfo;
                if (LINKSHARE_JUMP_ACTIVITY.equals(activity.name)) {
                    continue;
                }
                // An activity listed by ShareDialogBuilder is left out here, so it is not shown
                // twice.
                if (ShareDialogBuilder.containsActivity(activity.name)) {
                    continue;
                }
                map.put("app_label", info.loadLabel(pManager).toString());
                Drawable icon = getAppIcon(activity.loadIcon(pManager));
                map.put("app_image", icon);

                // Each app gets its own intent; the two flags ask that an already running instance
                // of the target be reused and brought forward instead of stacked.
                Intent targetShareIntent = new Intent(Intent.ACTION_SEND);
                targetShareIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                if (mIsSharePic == true) {
                    targetShareIntent.setType("image/*");
                }
                else {
                    targetShareIntent.setType("text/plain");
                }
                // If the picture file is missing or is not a regular file, the intent is still
                // added but carries neither the stream nor the URL text.
                if (mIsSharePic == true) {
                    File image = new File(mPicPath);
                    if (image != null && image.exists() && image.isFile()) {
                        Uri uri = Uri.fromFile(image);
                        targetShareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        targetShareIntent.putExtra(Intent.EXTRA_TEXT, mUrl);
                    }
                }
                else {
                    targetShareIntent.putExtra(Intent.EXTRA_TEXT, mUrl);
                    targetShareIntent.putExtra(Intent.EXTRA_HTML_TEXT, mUrl);
                    targetShareIntent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
                    targetShareIntent.putExtra("share_favicon", mFavicon);
                }
                // Setting the component makes the intent explicit, so a tap opens that one
                // activity with no system chooser.
                ComponentName currentComponentName = new ComponentName(activity.packageName, activity.name);
                targetShareIntent.setComponent(currentComponentName);
                map.put("targeted", targetShareIntent);
                
                // Opens the system settings page for the app's package, built from the "package:"
                // URI scheme.
                Intent appDetailIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                appDetailIntent.setData(Uri.parse("package:" + activity.packageName));
                map.put("appDetailIntent", appDetailIntent);
                appInfoList.add(map);
            }           
        } catch (Exception e) {
            e.printStackTrace();
        }              
        return appInfoList;
    }
    
    
    /**
     * A grid of the apps in mAppInfoList. A tap closes the dialog, starts that app's "targeted"
     * intent and hands the tapped view to listener, when there is one.
     */
    public AlertDialog create(final View.OnClickListener listener) {
        GridView grid = new GridView(mContext);
        // Four columns, so for example ten apps fill three rows with two cells in the last.
        grid.setNumColumns(4);
        grid.setAdapter(new SharePageAdapter(mContext));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mDialog is assigned by this method before the dialog can be shown, so it is set
                // by the time a click arrives; a failed start is only logged, and the listener
                // still runs.
                mDialog.dismiss();
                try {
                    mContext.startActivity((Intent) mAppInfoList.get(position).get("targeted"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
        mDialog = new AlertDialog.Builder(mContext).setTitle(R.string.share_more_title)
                .setView(grid).create();
        return mDialog;
    }
    
    /**
     * For a non-null icon, ImageUtil redraws it into a bitmap that is wrapped as a BitmapDrawable;
     * for a null icon, null is returned. mIconBitmap is overwritten on each call, so it only keeps
     * the last icon drawn.
     */
    public Drawable getAppIcon(Drawable appIcon) {
        Drawable newAppIcon = null;
        ImageUtil imageUtil = ImageUtil.getInstance();
       
        if (appIcon != null) {
            mIconBitmap = imageUtil.createRedrawIconBitmap(mContext, appIcon);
            newAppIcon = new BitmapDrawable(mContext.getResources(), mIconBitmap);
        }
        if (newAppIcon == null) {
            newAppIcon = appIcon;
        }
        
        return newAppIcon;
    }
}
