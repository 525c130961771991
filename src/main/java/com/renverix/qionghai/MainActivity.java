/*
 * Hosts the main screen: a tab pager of news columns loaded from the server, a search bar that can
 * be toggled, push-tag registration, a login-session check and an update prompt. onCreate starts
 * separate asynchronous requests. The column response fills mColumn with three home-page entries
 * and mTabColumns with the tabs. showColumn then turns each tab column into one fragment in
 * baseFragments, which MyPagerAdapter serves by the same index. A network failure on the column
 * request falls back to getColumnInfoFromCache, and push tags go through mHandler and
 * mTagsCallback, which retry timeouts and store success so registration is not repeated.
 */
package com.renverix.qionghai;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.flyco.tablayout.SlidingTabLayout;
import com.renverix.api.CommonService;
import com.renverix.api.NewsService;
import com.renverix.api.UserService;
import com.renverix.api.resp.AdvertResult;
import com.renverix.api.resp.AppInfoResult;
import com.renverix.api.resp.CheckOnlineResult;
import com.renverix.api.resp.ColumnResult;
import com.renverix.base.BaseApplication;
import com.renverix.base.BaseFragment;
import com.renverix.service.DownloadService;
import com.renverix.util.CustomViewPager;
import com.renverix.util.KeyBoardUtil;
import com.renverix.util.LogUtil;
import com.renverix.util.NetStateUtil;
import com.renverix.util.PermissionUtils;
import com.renverix.util.SharedPreferencesUtils;
import com.renverix.util.ToastUtil;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity{
    private String TAG = MainActivity.class.getSimpleName();
    @BindView(R.id.view_pager)
    CustomViewPager viewPager;
    @BindView(R.id.tablayout)
    SlidingTabLayout tablayout;
    @BindView(R.id.btn_logo)
    TextView btnLogo;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.btn_search)
    Button btnSearch;
    @BindView(R.id.button_backward)
    Button buttonBackward;
    @BindView(R.id.button_forward)
    Button buttonForward;
    /**
     * Set from the server result or to true by the cache path; the logo button only reloads
     * columns while this is false.
     */
    private boolean mIsInitColumn;//是否初始了栏目
    private boolean mIsShowSearch;
    private GoogleApiClient client;
    private MyPagerAdapter adapter;
    /**
     * Holds exactly one fragment per entry of mTabColumns, in the same order, because
     * MyPagerAdapter reads pages from here and titles from mTabColumns by the same position.
     */
    private ArrayList<BaseFragment> baseFragments = new ArrayList<>();
    private ArrayList<ColumnResult.DataBean> mTabColumns = new ArrayList<>();
    /**
     * Receives the first three columns of the response, which showColumn hands to the home page
     * fragment as column0 to column2.
     */
    private ArrayList<ColumnResult.DataBean> mColumn = new ArrayList<>();
    private int cachePagers = 1;//缓存

    /**
     * True for 2000 ms after a first back press; a second press inside that window exits.
     */
    private boolean mIsExit;
    private boolean mIsSuccess;
    private List<AdvertResult.DataBean> mAdvert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.title), 0);
        // Binding must come before initViews, which sets listeners on etSearch.
        ButterKnife.bind(this);
        // Paired with BaseApplication.remove in onDestroy.
        BaseApplication.add(this);
        SharedPreferencesUtils.putBoolean("IS_FIRST_RUN", false);
        initViews();
        // The session is only checked when a login flag was stored, and checkUserOnline may clear
        // that flag.
        if(SharedPreferencesUtils.getBoolean("IS_USER_LOGIN", false)) {
            checkUserOnline();
        }
        getColumnInfo("", Constants.AREA_NO);
        getAdvert(Constants.AREA_NO);
        BaseApplication.saveBehaviorInfo("027", "");
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        // From Android M on, the update check waits for the storage permission through
        // mPermissionGrant; older versions grant permissions at install time, so the check runs at
        // once.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            PermissionUtils.requestPermission(this, PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE, mPermissionGrant);
        }else {
            checkAppUpdate();
        }
    }



    /**
     * Asks the server whether the stored session is still alive. When the result is false, it
     * clears the session id in memory and in preferences, the login name and the login flag, so
     * later launches skip this check. A non-2xx reply or a network failure only shows a toast and
     * leaves the login data as it was.
     */
    private void checkUserOnline() {
        UserService userService = BaseApplication.getRetrofit().create(UserService.class);
        userService.checkUserOnline().enqueue(new Callback<CheckOnlineResult>() {
            @Override
            public void onResponse(Call<CheckOnlineResult> call, Response<CheckOnlineResult> response) {
                if(!response.isSuccessful()) {
                    ToastUtil.show(MainActivity.this, "系统忙，请稍后再试");
                    return;
                }
                CheckOnlineResult resp = response.body();
                if(!resp.isResult()) {
                    BaseApplication.setSessionId("");
                    SharedPreferencesUtils.putString("SESSION_ID", "");
                    SharedPreferencesUtils.putString("LOGIN_NAME", "");
                    SharedPreferencesUtils.putBoolean("IS_USER_LOGIN", false);
                }
            }
            @Override
            public void onFailure(Call<CheckOnlineResult> call, Throwable t) {
                LogUtil.e(TAG, "网络异常", t);
                ToastUtil.show(MainActivity.this, "网络异常，请稍后再试");
            }
        });
    }



    /**
     * 初始化界面
     */
    private void initViews() {
        // PUSH_ENABLED defaults to true, so push is resumed unless the setting was turned off.
        if (SharedPreferencesUtils.getBoolean("PUSH_ENABLED", true)){
            JPushInterface.resumePush(getApplicationContext());
            LogUtil.e(TAG, "jpush resumePush");
        }else {
            JPushInterface.stopPush(getApplicationContext());
            LogUtil.e(TAG, "jpush pushEnabled false");
        }
        // Tag registration repeats on every launch until mTagsCallback stores SET_TAG_SUCCESS.
        // Device info is reported under the same condition, and its exceptions are caught so the
        // search box setup below still runs.
        if (!SharedPreferencesUtils.getBoolean("SET_TAG_SUCCESS", false)) {
            LogUtil.e(TAG, "jpush RegistrationID:"+JPushInterface.getRegistrationID(getApplicationContext()));
            Set<String> tagSet= new LinkedHashSet<String>();
            tagSet.add(Constants.JPUSH_TAG_AREA_NO);
            // Sent through mHandler so a timed-out attempt can be re-sent later as the same
            // message.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
            try {
                BaseApplication.reportDeviceInfo();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for plain IME actions, hence the null check; the result of
                // startSearch is returned as the handled flag.
                if( (actionId == EditorInfo.IME_ACTION_SEND)
                        || (event!=null&&event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (actionId == EditorInfo.IME_ACTION_SEARCH)){
                    return startSearch();
                }
                return false;
            }
        });
    }

    /**
     * 初始化设置JPush
     */
    private static final int MSG_SET_TAGS = 1002;
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_TAGS:
                    LogUtil.d(TAG, "Set tags in handler.");
                    // The alias is passed as null, and msg.obj must be the Set<String> of tags
                    // built in initViews or passed back by mTagsCallback.
                    JPushInterface.setAliasAndTags(getApplicationContext(), null,(Set<String>) msg.obj, mTagsCallback);
                    break;
                default:
                    LogUtil.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    SharedPreferencesUtils.putBoolean("SET_TAG_SUCCESS", true);
                    logs = "Set tag and alias success";
                    LogUtil.e(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    LogUtil.i(TAG, logs);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    LogUtil.e(TAG, logs);
            }
        }
    };

    /**
     * Requires at least ten columns in the response: indices 0 to 2 go to mColumn and 3 to 9 to
     * mTabColumns. mIsInitColumn mirrors the result flag, so an unsuccessful result leaves a logo
     * tap free to retry. Only a network failure falls back to the cache; a non-2xx reply or a
     * false result just shows a toast.
     */
    private void getColumnInfo(String colId, String areaNo) {
        NewsService newsService = BaseApplication.getRetrofit().create(NewsService.class);
        newsService.getColumn(colId, areaNo).enqueue(new Callback<ColumnResult>() {
            @Override
            public void onResponse(Call<ColumnResult> call, Response<ColumnResult> response) {
                if(!response.isSuccessful()) {
                    ToastUtil.show(MainActivity.this, "系统忙，请稍后再试");
                    return;
                }
                ColumnResult resp = response.body();
                mIsInitColumn=resp.isSuccess();
                if (resp.isSuccess()) {
                    ColumnResult.DataBean dataBean0 = resp.getData().get(0);
                    ColumnResult.DataBean dataBean1 = resp.getData().get(1);
                    ColumnResult.DataBean dataBean2 = resp.getData().get(2);
                    ColumnResult.DataBean dataBean3 = resp.getData().get(3);
                    ColumnResult.DataBean dataBean4 = resp.getData().get(4);
                    ColumnResult.DataBean dataBean5 = resp.getData().get(5);
                    ColumnResult.DataBean dataBean6 = resp.getData().get(6);
                    ColumnResult.DataBean dataBean7 = resp.getData().get(7);
                    ColumnResult.DataBean dataBean8 = resp.getData().get(8);
                    ColumnResult.DataBean dataBean9 = resp.getData().get(9);

                    // Both lists are appended to, not cleared, which is why a reload is only
                    // allowed while mIsInitColumn is false.
                    mColumn.add(dataBean0);
                    mColumn.add(dataBean1);
                    mColumn.add(dataBean2);

                    mTabColumns.add(dataBean3);
                    mTabColumns.add(dataBean4);
                    mTabColumns.add(dataBean5);
                    mTabColumns.add(dataBean6);
                    mTabColumns.add(dataBean7);
                    mTabColumns.add(dataBean8);
                    mTabColumns.add(dataBean9);

                    showColumn();
                }else {
                    ToastUtil.show(MainActivity.this, "系统忙，请稍后再试");
                }
            }
            @Override
            public void onFailure(Call<ColumnResult> call, Throwable t) {
                LogUtil.e(TAG, "网络异常",t);
                getColumnInfoFromCache();
            }
        });
    }

    /**
     * 获取启动页广告
     */
    private void getAdvert(String areaNo) {
        // Stores the first advert's picture and display seconds in preferences for the launch
        // page. An unsuccessful result resets them to null and 0, while a non-2xx reply or a
        // network failure leaves the earlier values in place.
        NewsService newsService = BaseApplication.getRetrofit().create(NewsService.class);
        newsService.getAdvert(areaNo).enqueue(new Callback<AdvertResult>() {
            @Override
            public void onResponse(Call<AdvertResult> call, Response<AdvertResult> response) {
                if(response.isSuccessful()) {
                    AdvertResult resp = response.body();
                    mIsSuccess = resp.isSuccess();
                    if (resp.isSuccess()) {
                        mAdvert = resp.getData();
                        //启动页图片url
                        SharedPreferencesUtils.putString("IS_HAVE_ADVERT_PICTURE", mAdvert.get(0).getPicture());
                        SharedPreferencesUtils.putInt("IS_ADVERT_TIME", mAdvert.get(0).getContinueSecond());
                    }else {
                        SharedPreferencesUtils.putString("IS_HAVE_ADVERT_PICTURE", null);
                        SharedPreferencesUtils.putInt("IS_ADVERT_TIME", 0);
                    }
                }
            }
            @Override
            public void onFailure(Call<AdvertResult> call, Throwable t) {
            }
        });
    }

    /**
     * 读取缓存数据
     */
    private void getColumnInfoFromCache() {
        // Sends the same column request through the Retrofit instance from getCacheRetrofit. A
        // successful result sets mIsInitColumn to true directly.
        NewsService newsService = BaseApplication.getCacheRetrofit().create(NewsService.class);
        // The cached columns are split as in getColumnInfo: three for the home page, then the
        // seven tabs.
        newsService.getColumn("", Constants.AREA_NO).enqueue(new Callback<ColumnResult>() {
            @Override
            public void onResponse(Call<ColumnResult> call, Response<ColumnResult> response) {
                if(!response.isSuccessful()) {
                    ToastUtil.show(MainActivity.this, "系统忙，请稍后再试");
                    return;
                }
                ColumnResult resp = response.body();
                if (resp.isSuccess()) {
                    LogUtil.e(TAG, "cache:" + resp.getData());
                    mIsInitColumn = true;
                    // subList(0, 3) copies indices 0 to 2 and subList(3, 10) copies indices 3 to
                    // 9, so the data must hold at least ten entries.
                    mColumn.addAll(resp.getData().subList(0, 3));
                    mTabColumns.addAll(resp.getData().subList(3, 10));
                    showColumn();
                }else {
                    ToastUtil.show(MainActivity.this, "系统忙，请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<ColumnResult> call, Throwable t) {
                LogUtil.e(TAG, "网络异常",t);
                ToastUtil.show(MainActivity.this, "网络异常，请稍后再试");
            }
        });
    }

    /**
     * 显示栏目
     */
    private void showColumn() {
        // Every branch below adds exactly one fragment, which keeps baseFragments aligned with
        // mTabColumns for titles.
        for (ColumnResult.DataBean column : mTabColumns) {
            String layoutNo = column.getLayoutNo();
            LogUtil.e(TAG, column.getName()+" 栏目布局 layoutNo:"+layoutNo+",isRoot:"+column.isIsRoot());
            // The layout checks for 99, 9, 12 and 7 come before isRoot, so they apply to root and
            // non-root columns alike. A non-root column with layout 1, for example, ends in
            // NewsListWithTabFragment.
            if("99".equals(layoutNo)) {
                HomePageFragment fragment = new HomePageFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", column);
                // mColumn already holds three entries here, because both loaders fill it before
                // calling showColumn.
                bundle.putSerializable("column0", mColumn.get(0));
                bundle.putSerializable("column1", mColumn.get(1));
                bundle.putSerializable("column2", mColumn.get(2));
                fragment.setArguments(bundle);
                baseFragments.add(fragment);
            } else if("9".equals(layoutNo)) {
                SpecialTopicFragment fragment = new SpecialTopicFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", column);
                fragment.setArguments(bundle);
                baseFragments.add(fragment);
            } else if("12".equals(layoutNo)) {

                // Unlike the other branches, this fragment gets no arguments.
                baseFragments.add(new NewHuaFragment());
            } else if("7".equals(layoutNo)) {//服务指南
                ServiceGuideFragment fragment = new ServiceGuideFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", column);
                fragment.setArguments(bundle);
                baseFragments.add(fragment);
            } else if(column.isIsRoot()) {
                if("1".equals(layoutNo)) {
                    NewsListFragment fragment = new NewsListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", column);
                    fragment.setArguments(bundle);
                    baseFragments.add(fragment);
                } else if("2".equals(layoutNo)) {
                    CarouselNewsListFragment fragment = new CarouselNewsListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", column);
                    fragment.setArguments(bundle);
                    baseFragments.add(fragment);
                } else if("4".equals(layoutNo)) {//很多大图
                    NewsListBigPicFragment fragment = new NewsListBigPicFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", column);
                    fragment.setArguments(bundle);
                    baseFragments.add(fragment);
                } else {
                    NewsListFragment fragment = new NewsListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", column);
                    fragment.setArguments(bundle);
                    baseFragments.add(fragment);
                }
            } else {
                NewsListWithTabFragment fragment = new NewsListWithTabFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", column);
                fragment.setArguments(bundle);
                baseFragments.add(fragment);
            }

        }
        // The adapter is built only after baseFragments is complete, since getCount reads its
        // size.
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // With a limit of one, only the neighbours of the current page stay alive.
        viewPager.setOffscreenPageLimit(1);
        // The tab layout is bound after the adapter is set, so it can read the page titles.
        tablayout.setViewPager(viewPager);
    }

    @OnClick({R.id.button_backward, R.id.btn_logo, R.id.btn_search, R.id.button_forward})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_backward:
                // Toggles the search bar. Showing it hides the forward button; hideSearch brings
                // the button back and clears the field.
                if(mIsShowSearch) {
                    hideSearch();
                } else {
                    mIsShowSearch = true;
                    llSearch.setVisibility(View.VISIBLE);
                    buttonForward.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_logo:
                // Retries loading only while no columns are loaded, so loaded tabs are not
                // appended a second time.
                if(!mIsInitColumn) {
                    getColumnInfo("", Constants.AREA_NO);
                }
                break;
            case R.id.btn_search:
                startSearch();
                break;
            case R.id.button_forward:
                Intent i = new Intent(this,UserCenterActivity.class);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    /**
     * 开始搜索
     */
    private boolean startSearch() {
        // Returns false only after launching a search. Empty text shows the hint as a toast and
        // returns true, and with no network it returns true with nothing shown.
        if (NetStateUtil.isNetworkAvailable(this)) {
            // Read before hideSearch, which empties the field.
            String searchStr = etSearch.getText().toString();
            if (TextUtils.isEmpty(searchStr)) {
                ToastUtil.show(this, getString(R.string.search_hint));
            } else {
                hideSearch();
                Intent i = new Intent(this, SingleFragmentActivity.class);
                i.putExtra("type", 5);
                i.putExtra("title", "搜索\"" + searchStr + "\"");
                i.putExtra("searchStr", searchStr);
                startActivity(i);
                return false;
            }
        }
        return true;
    }

    /**
     * 隐藏搜索框
     */
    private void hideSearch() {
        // Restores the closed state: flag off, bar hidden, forward button shown, text and hint
        // reset and the keyboard closed.
        mIsShowSearch = false;
        llSearch.setVisibility(View.GONE);
        buttonForward.setVisibility(View.VISIBLE);
        etSearch.setText("");
        etSearch.setHint(getString(R.string.search_hint));
        KeyBoardUtil.closeKeybord(etSearch, this);
    }


    /**
     * App Indexing API
     */
    public Action getIndexApiAction() {
        // Builds a completed view action on a Thing named Main Page; onStart and onStop each build
        // a fresh one.
        Thing object = new Thing.Builder()
                .setName("Main Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        // Ends the action while the client is still connected, then disconnects.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    /**
     * ViewPager适配器
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Set only when page 5 becomes the primary item.
         */
        Fragment currentFragment;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return baseFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from mTabColumns at the same position as the fragment in baseFragments.
            return mTabColumns.get(position).getName();
        }

        @Override
        public Fragment getItem(int position) {
            return baseFragments.get(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Swiping is disabled while page 5 is shown and re-enabled on any other page. The cast
            // requires page 5 to be a NewHuaFragment, which means the layout 12 column must be the
            // sixth tab: mTabColumns index 5, response index 8.
            if(position == 5) {
                currentFragment = (NewHuaFragment)object;
                viewPager.setCanScroll(false);
            }else {
                viewPager.setCanScroll(true);
            }
            super.setPrimaryItem(container, position, object);
        }
    }

    /**
     * When true, the back key goes to backListener instead of the exit logic.
     */
    private boolean isInterception = false;

    public FragmentBackListener getBackListener() {
        return backListener;
    }

    public void setBackListener(FragmentBackListener backListener) {
        this.backListener = backListener;
    }

    private FragmentBackListener backListener;

    public boolean isInterception() {
        return isInterception;
    }

    public void setInterception(boolean interception) {

        isInterception = interception;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Every back press closes the search bar first.
            hideSearch();

            // With interception set but no listener, control falls through to return true, so the
            // press is consumed with nothing else done.
            if (isInterception()) {//拦截返回键时交给backListener处理

                if (backListener != null) {
                    backListener.onbackForward();

                    return false;
                }

            } else {
                // The first press shows a toast, sets mIsExit and posts a reset after 2000 ms. A
                // press inside that window records behaviour code 028 and finishes. Presses at 0
                // and 1500 ms exit; presses at 0 and 2500 ms only show the toast again.
                if(mIsExit) {
                    BaseApplication.saveBehaviorInfo("028","");
                    finish();

                }else {
                    ToastUtil.show(this, "再按一次退出程序");
                    mIsExit = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mIsExit = false;
                        }
                    }, 2000);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The same object goes to the request and to the result forwarding, so a storage grant,
     * whether immediate or after the dialog, runs checkAppUpdate. Other request codes are ignored.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE://写文件
                    checkAppUpdate();
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system result to PermissionUtils, which calls mPermissionGrant when the
        // permission was granted.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    /**
     * 检查应用更新
     */
    private void checkAppUpdate() {
        // Sends the installed versionCode and the area number to the server. If the package lookup
        // fails, it returns without making a request.
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        int versionCode;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
            versionCode = info.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        CommonService messageService = BaseApplication.getRetrofit().create(CommonService.class);
        messageService.checkUpdate(versionCode, Constants.AREA_NO).enqueue(new Callback<AppInfoResult>() {
            @Override
            public void onResponse(Call<AppInfoResult> call, Response<AppInfoResult> response) {
                if(!response.isSuccessful()) {
                    ToastUtil.show(MainActivity.this, "系统忙，请稍后再试");
                    return;
                }
                AppInfoResult resp = response.body();
                // A true result with a non-empty URL opens the dialog, and a true result with an
                // empty URL shows nothing. A false result shows a toast that the app is up to
                // date.
                if (resp.isResult()) {
                    final String apk_url = resp.getData();
                    if(!TextUtils.isEmpty(apk_url)) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle("软件版本更新");
                        builder.setMessage(resp.getAppUpdateDesc());
                        // A null listener means this button only dismisses the dialog.
                        builder.setNegativeButton("以后再说", null);
                        builder.setPositiveButton("马上更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ToastUtil.show(MainActivity.this, "正在更新");
                                // The download is handed to DownloadService with the URL and the
                                // app name as its title; apk_url is final so the listener can
                                // capture it.
                                Intent intent = new Intent(MainActivity.this, DownloadService.class);
                                intent.putExtra("APK_URL", apk_url);
                                intent.putExtra("APK_TITLE", getString(R.string.app_name));
                                startService(intent);
                            }
                        });
                        builder.show();
                    }
                } else {
                    ToastUtil.show(MainActivity.this, "已经是最新版本!");
                }
            }

            @Override
            public void onFailure(Call<AppInfoResult> call, Throwable t) {
                // A network failure is only logged, with no toast shown.
                LogUtil.e(TAG, "网络异常", t);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration made by BaseApplication.add in onCreate.
        BaseApplication.remove(this);
    }
}
