/*
 * Hosts a single fragment chosen by the intent's "type" extra, with the header title taken from
 * its "title" extra. initView adds the fragment only when the container is empty. After the
 * activity is recreated, FragmentManager has already restored the earlier fragment, so no second
 * copy is stacked on top. The whole extras Bundle is handed to the chosen fragment as its
 * arguments.
 */
package com.renverix.qionghai;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renverix.base.BaseActivity;
import com.renverix.base.BaseFragment;
import com.renverix.util.LogUtil;
import com.jaeger.library.StatusBarUtil;

public class SingleFragmentActivity extends BaseActivity {

    @BindView(R.id.btn_back)
    Button btnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;

    @Override
    public int getLayoutID() {
        return R.layout.activity_single_fragment;
    }

    @Override
    public void initView() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.user_center_title_bg), 0);
        FragmentManager fm = getSupportFragmentManager();
        // A non-null result here means the fragment was restored with the activity, so
        // createFragment is not called.
        Fragment fragment = fm.findFragmentById(R.id.fragmentContainer);
        if (fragment == null) {
            fragment = createFragment();
            fm.beginTransaction()
                    .add(R.id.fragmentContainer, fragment)
                    .commit();
        }
    }

    /**
     * Reads the title and type from the extras. A missing type reads as 0 from Bundle.getInt and
     * falls to the default branch, as does any number other than 1 to 6. For example, type 6 gives
     * NewsPhotoViewFragment and hides the title bar, while type 9 gives NewsListFragment.
     */
    private Fragment createFragment() {
        Bundle bundle = getIntent().getExtras();
        String title = bundle.getString("title");
        tvTitle.setText(title);
        LogUtil.e(TAG, "Title:" + title);
        int type = bundle.getInt("type");
        BaseFragment fragment;
        // 根据类型选择要显示的Fragment
        if (type == 1) {
            fragment = new SpecialTopicListFragment();
        } else if (type == 2) {
            fragment = new PhotoViewFragment();
        } else if (type == 3) {
            fragment = new FindPasswordFragment();
        } else if (type == 4) {
            fragment = new UserRegisterFragment();
        } else if (type == 5) {
            fragment = new NewsSearchFragment();
        } else if (type == 6) {
            fragment = new NewsPhotoViewFragment();
            rlTitle.setVisibility(View.GONE);
        } else {
            fragment = new NewsListFragment();
        }
        // Passing the same Bundle lets the fragment read any extra the caller supplied under the
        // same keys.
        fragment.setArguments(bundle);
        return fragment;
    }

    @OnClick({R.id.rl_back, R.id.btn_back})
    public void onClick(View view) {
        // Both ids route here; the switch finishes the activity for btn_back.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
