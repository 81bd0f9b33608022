/*
 * Lists the users who visited the account named in the "targetuser" extra, loading them once in
 * onCreate through userDao.getVisitors. The parsed results are appended to userBeans, the same
 * list the adapter holds, and notifyDataSetChanged displays them. Tapping a row opens
 * UserInfoActivity for that visitor's username.
 */
package com.tormetro.futuer_text;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.tormetro.futuer_text.adapter.VisitorsAdapter;
import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.bean.UserBean;
import com.tormetro.futuer_text.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class VisitorListActivity extends BaseActivity {

    private ListView lv_visitor_list;
    private VisitorsAdapter visitorsAdapter;
    /**
     * This list is shared with visitorsAdapter, so it must be changed in place rather than
     * replaced for the adapter to see new rows.
     */
    private List<UserBean> userBeans = new ArrayList<UserBean>();
    private String targetUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_list);

        targetUser = getIntent().getStringExtra("targetuser");
        lv_visitor_list = (ListView) findViewById(R.id.lv_visitor_list);
        visitorsAdapter = new VisitorsAdapter(userBeans, VisitorListActivity.this);
        lv_visitor_list.setAdapter(visitorsAdapter);

        lv_visitor_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //打开查看用户信息界面
                Intent intentUserinfo = new Intent(VisitorListActivity.this, UserInfoActivity.class);
                // Uses the row position as an index into userBeans, the list given to the adapter.
                intentUserinfo.putExtra("targetuser", userBeans.get(position).getU_username());
                startActivity(intentUserinfo);
            }
        });

        initData();
    }

    private void initData() {
        // With no target user nothing is requested, no progress is shown, and the list stays
        // empty.
        if (!TextUtils.isEmpty(targetUser)) {
            showProgress(getResources().getString(R.string.load_more), false);
            userDao.getVisitors(targetUser, new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content, DbUtils dbUtils) {
                    // Appends rather than replacing, so another successful load would add its rows
                    // after the existing ones.
                    userBeans.addAll(userDao.resolveUserBeans(content));
                    dismissProgress();
                    visitorsAdapter.notifyDataSetChanged();
                    System.out.println("=========没有运行到" + content + "=============");
                }

                @Override
                public void onFailure(String msg) {
                    // The progress indicator is dismissed on failure as well, before the message
                    // is toasted.
                    dismissProgress();
                    toast(msg, Toast.LENGTH_SHORT);
                    System.out.println("=========" + msg + "=============");
                }
            });
        }
    }

    public void back(View view) {
        finish();
    }

}
