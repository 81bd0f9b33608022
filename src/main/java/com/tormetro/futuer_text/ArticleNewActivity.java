/*
 * Lets the user write or edit an article whose body mixes text with image markup, then save it
 * through userArticleDao. The article lives in one UserArticleBean that other screens reach
 * through the static getInstance(). This activity observes that bean and refreshes the status
 * label when it notifies. Typing in et_sendmessage searches images through userDao, and the
 * results fill contentImgBeans, which backs the horizontal list. contentImgBeans2 and
 * contentImgBeans3 keep copies that the two buttons rebuild the list from, and picking an image
 * appends its markup to the body and clears the input.
 */
package com.tormetro.futuer_text;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.tormetro.futuer_text.adapter.HorizontalListViewAdapter;
import com.tormetro.futuer_text.base.BaseActivity;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.bean.ContentImgBean;
import com.tormetro.futuer_text.bean.UserArticleBean;
import com.tormetro.futuer_text.bean.UserBean;
import com.tormetro.futuer_text.bean.observer.Observer;
import com.tormetro.futuer_text.bean.observer.Subject;
import com.tormetro.futuer_text.dao.BaseDao;
import com.tormetro.futuer_text.utils.ChatContentUtil;
import com.tormetro.futuer_text.utils.ParamUtil;
import com.tormetro.futuer_text.utils.URLUtil;
import com.tormetro.futuer_text.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 新写文章界面
 * 
 * 
 */
public class ArticleNewActivity extends BaseActivity implements Observer {

	private EditText tv_article_title;
	private EditText tv_article_content;
	private TextView tv_setting_status;
	private UserArticleBean userArticleBean;
	private UserBean userBean;
	/**
	 * Set at the end of onCreate and cleared in onDestroy, so other screens can edit the same bean
	 * while this activity is alive.
	 */
	private static ArticleNewActivity instance;
	private LinearLayout ll_content_img;
	private HorizontalListView hlv_chat;
	private EditText et_sendmessage;
	private ImageView btn_send;
	/**
	 * The adapter holds this same list object, so it is only cleared and refilled, never
	 * reassigned.
	 */
	private List<ContentImgBean> contentImgBeans = new ArrayList<ContentImgBean>();
	/**
	 * Last search result including the language variants from checkImg2; the heibai button copies
	 * it back into contentImgBeans.
	 */
	private List<ContentImgBean> contentImgBeans2 = new ArrayList<ContentImgBean>();
	/**
	 * Last search result as returned, before any variants are added; checkImg builds its six
	 * variants per image from here.
	 */
	private List<ContentImgBean> contentImgBeans3 = new ArrayList<ContentImgBean>();
	private HorizontalListViewAdapter horizontalListViewAdapter;
	/**
	 * Created with the activity, so update() can post label changes back to this activity's
	 * thread.
	 */
	private Handler handler = new Handler();

	public static ArticleNewActivity getInstance() {
		return instance;
	}

	public UserArticleBean getUserArticleBean() {
		return userArticleBean;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_new);
		tv_article_title = (EditText) findViewById(R.id.tv_article_title);
		tv_article_content = (EditText) findViewById(R.id.tv_article_content);
		tv_setting_status = (TextView) findViewById(R.id.tv_setting_status);

		ll_content_img = (LinearLayout)findViewById(R.id.ll_content_img);
		hlv_chat = (HorizontalListView)findViewById(R.id.hlv_chat);
		et_sendmessage = (EditText)findViewById(R.id.et_sendmessage);
		btn_send = (ImageView)findViewById(R.id.btn_send);
		horizontalListViewAdapter = new HorizontalListViewAdapter(this, contentImgBeans);
		hlv_chat.setAdapter(horizontalListViewAdapter);

		// The mode comes from the launch extras. With "edit", the passed bean is used and its
		// title, body and status are shown; any other mark starts a new bean of type
		// article_public.
		Bundle bundle = getIntent().getExtras();
		String mark = bundle.getString("mark");
		if ("edit".equals(mark)) {
			userArticleBean = (UserArticleBean) bundle.getSerializable("userArticleBean");
			initData();
			showArticleInfo(userArticleBean);
		} else {
			userArticleBean = new UserArticleBean();
			userArticleBean.setType("article_public");
		}
		userBean = WawoApplication.getInstance().getUserBean();
		// Registered as an observer before instance is published; onDestroy removes it again.
		userArticleBean.add(this);
		instance = this;
		
		Button heibai = (Button) findViewById(R.id.heibai);
		heibai.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Restores the list to the last search result with its language variants,
				// replacing whatever checkImg put there.
				contentImgBeans.clear();
				contentImgBeans.addAll(contentImgBeans2);
				hlv_chat.setAdapter(horizontalListViewAdapter);
				horizontalListViewAdapter.notifyDataSetChanged();
			}
		});
		Button caise = (Button)findViewById(R.id.caise);
		caise.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// checkImg replaces the list only when the user's r_id is 4 or more; otherwise
				// this notify just redraws the same items.
				checkImg();
				horizontalListViewAdapter.notifyDataSetChanged();
				
			}
		});
		initView();
	}
	
	private void initView()
	{
		et_sendmessage.addTextChangedListener(new TextWatcher()
		{
			// Holds the text from the last onTextChanged; afterTextChanged tests this field, not
			// its own argument, for emptiness.
			CharSequence s;


			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				hideContentImgView();
				this.s = s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// Input holding CHAT_CONTENT_MARK is moved straight into the article by
				// pasteContentInputPrep, and any other non-empty input shows the list and searches
				// images for the whole text. Clearing the input re-enters this watcher with empty
				// text, which hides the list.
				if ( !TextUtils.isEmpty(this.s) ){
                    if (!pasteContentInputPrep(String.valueOf(s)))
                    {
						showContentImgView();
                        loadSHSVData(s + "");
                    }
				}else{
					hideContentImgView();
				}
			}
		});
		btn_send.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				String content = et_sendmessage.getText().toString();
				// Sends the first result, which loadSHSVData moves to the front when a picture
				// name equals the input exactly. Empty input does nothing, and an empty result
				// list gives a toast.
				if ( content.length() > 0){
					if ( contentImgBeans.size() > 0){
						String  sendImg = ChatContentUtil.newImgContent(contentImgBeans.get(0).getImgPath() + "/" + contentImgBeans.get(0).getPicname(),content);
						addEditContent(sendImg);
					}else{
						toast(R.string.cant_match_img,Toast.LENGTH_SHORT);
					}
				}
			}
		});
		hlv_chat.setOnItemClickListener(new OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				// The tapped image is combined with whatever text is in the input, then appended
				// the same way the send button does it.
				String sendImg = ChatContentUtil.newImgContent(contentImgBeans.get(position).getImgPath() + "/" + contentImgBeans.get(position).getPicname(), et_sendmessage.getText().toString());
				addEditContent(sendImg);
			}
		});
	}

	/**
	 * Appends the markup to the current body and re-renders the whole body as a Spannable, so
	 * earlier markup keeps rendering. It then places the cursor at the end, clears the input and
	 * hides the list.
	 */
	public void addEditContent(String editContent)
	{
		//追加数据
        Spannable spannable = ChatContentUtil.contentToSpannable(ArticleNewActivity.this, tv_article_content.getText().toString()+editContent);
        tv_article_content.setText(spannable);
        tv_article_content.setSelection(spannable.length());
		//清除编辑框数据
        et_sendmessage.setText("");
		//隐藏列表图片
        hideContentImgView();
	}

    /**
     * Returns true only when content is non-empty and contains CHAT_CONTENT_MARK. In that case the
     * content is appended to the body and the input is cleared; otherwise nothing changes and the
     * caller searches instead.
     */
    public boolean pasteContentInputPrep(String content) {
        boolean flag = false;
        if (!TextUtils.isEmpty(content)) {
            if (content.contains(ParamUtil.CHAT_CONTENT_MARK)) {
                String oldContent = tv_article_content.getText().toString();
                Spannable spannable = ChatContentUtil.contentToSpannable(ArticleNewActivity.this, oldContent + content);
                tv_article_content.setText(spannable);
                tv_article_content.setSelection((oldContent + content).length());
                et_sendmessage.setText("");
                flag = true;
            }
        }
        return flag;
    }
	
	/**
	 * Empties all three lists and redraws before querying with the key and the app's native
	 * language, so old results vanish while the new search runs.
	 */
	public void loadSHSVData(final String key)
	{
		contentImgBeans.clear();
		contentImgBeans2.clear();
		contentImgBeans3.clear();
		horizontalListViewAdapter.notifyDataSetChanged();
		userDao.getChatImg(key, WawoApplication.getInstance().getNativeLanguage(), new BaseDao.DaoResult()
		{

			@Override
			public void onSuccess(String content, DbUtils dbUtils)
			{
				// A reply to an earlier key (typed over since) is dropped, so only the current search shows.
				if (!key.equals(et_sendmessage.getText().toString())) {
					return;
				}
				List<ContentImgBean> ImgBeans = userDao.resolveContentImgBeans(content);
				// 将与输入完全匹配的图片移到最前
                for(int i = 0; i < ImgBeans.size(); i ++){
                    if (ImgBeans.get(i).getPicname().equals(key)) {
                        ImgBeans.add(0, ImgBeans.get(i));
                        ImgBeans.remove(i + 1);
                        break;
                    }
                }
				// Stored before checkImg2 runs, because checkImg2 appends to ImgBeans itself; this
				// list therefore keeps only the plain results.
				contentImgBeans3.addAll(ImgBeans);
				List<ContentImgBean> checkImg2 = checkImg2(ImgBeans);
				contentImgBeans.addAll(checkImg2);
				contentImgBeans2.addAll(checkImg2);
				horizontalListViewAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFailure(String msg)
			{
				// On failure the lists stay empty from the clearing done before the query.
				toast(R.string.no_chat_img,Toast.LENGTH_SHORT);
			}
		});
	}
	
	private String yuyan2=null;
	
	/**
	 * When the user's r_id is 4 or more, appends to the given list one copy of each item, adding
	 * "_1" to the path if the locale language ends with "zh" and "_2" otherwise. It returns that
	 * same list: paths [p, q] under zh become [p, q, p_1, q_1]. Below 4 the list comes back
	 * unchanged.
	 */
	public List<ContentImgBean> checkImg2(
			List<ContentImgBean> ImgBeans2)
	{
		if(Yuyan().endsWith("zh"))
		{
			yuyan2="_1";
		}else
		{
			yuyan2="_2";
		}
		int l = WawoApplication.getInstance().getUserBean().getR_id();
		if(l>=4)
		{
			List<ContentImgBean> cacheBeans=new ArrayList<ContentImgBean>();
			for(ContentImgBean ee:ImgBeans2)
			{
				ContentImgBean acb=new ContentImgBean();
				acb.setImgPath(ee.getImgPath()+yuyan2);
				acb.setPicname(ee.getPicname());
				acb.setDesc(ee.getDesc());
				
				cacheBeans.add(acb);
			}
			
			for (int i = 0; i < cacheBeans.size(); i++) {
				ImgBeans2.add(cacheBeans.get(i));
			}
			return ImgBeans2;
		}
		
			return ImgBeans2;
		
	}
	
	private String yuyan=null;
	/**
	 * With an r_id of 4 or more, replaces contentImgBeans with six copies of each plain result in
	 * contentImgBeans3, keeping picname and desc. The path suffixes are _h, _r and _l, then each
	 * again followed by the language suffix, so p under zh gives p_h, p_r, p_l, p_h_1, p_r_1,
	 * p_l_1. Below 4 nothing changes.
	 */
	public void checkImg()
	{
		int l = WawoApplication.getInstance().getUserBean().getR_id();
		if(Yuyan().endsWith("zh"))
		{
			yuyan="_1";
		}else
		{
			yuyan="_2";
		}
		if(l>=4)
		{
			List<ContentImgBean> cacheBeans=new ArrayList<ContentImgBean>();
			for(ContentImgBean ee:contentImgBeans3)
			{
				ContentImgBean acb=new ContentImgBean();
				acb.setImgPath(ee.getImgPath()+"_h");
				acb.setPicname(ee.getPicname());
				acb.setDesc(ee.getDesc());
				
				cacheBeans.add(acb);
				
				ContentImgBean acb2=new ContentImgBean();
				acb2.setImgPath(ee.getImgPath()+"_r");
				acb2.setPicname(ee.getPicname());
				acb2.setDesc(ee.getDesc());
				
				cacheBeans.add(acb2);
				
				ContentImgBean acb3=new ContentImgBean();
				acb3.setImgPath(ee.getImgPath()+"_l");
				acb3.setPicname(ee.getPicname());
				acb3.setDesc(ee.getDesc());
				
				cacheBeans.add(acb3);
				
				ContentImgBean acb4=new ContentImgBean();
				acb4.setImgPath(ee.getImgPath()+"_h"+yuyan);
				acb4.setPicname(ee.getPicname());
				acb4.setDesc(ee.getDesc());
				
				cacheBeans.add(acb4);
				
				
				ContentImgBean acb5=new ContentImgBean();
				acb5.setImgPath(ee.getImgPath()+"_r"+yuyan);
				acb5.setPicname(ee.getPicname());
				acb5.setDesc(ee.getDesc());
				
				cacheBeans.add(acb5);
				
				ContentImgBean acb6=new ContentImgBean();
				acb6.setImgPath(ee.getImgPath()+"_l"+yuyan);
				acb6.setPicname(ee.getPicname());
				acb6.setDesc(ee.getDesc());
				
				cacheBeans.add(acb6);
			}
			contentImgBeans.clear();
			contentImgBeans.addAll(cacheBeans);
			for(int i=0;i<contentImgBeans.size();i++)
			{
				System.out.println(contentImgBeans.get(i).getImgPath()+"\n");
			}
			
			return ;
		}
		
		
	}

	/**
	 * The body is stored URL-encoded, so it is decoded before rendering; saveArticle encodes it
	 * again.
	 */
	private void initData() {
		tv_article_title.setText(userArticleBean.getTitle());
        Spannable span = ChatContentUtil.contentToSpannable(ArticleNewActivity.this, URLUtil.decode(userArticleBean.getContent()));
        tv_article_content.setText(span);
	}

	public void back(View view) {
		finish();
	}

	public void saveArticle(View view) {
		// Title and encoded body are copied into the bean before validation, so the bean keeps
		// them even when the save is refused.
		userArticleBean.setTitle(tv_article_title.getText().toString());
		userArticleBean.setContent(URLUtil.encode(tv_article_content.getText().toString()));
		if (TextUtils.isEmpty(userArticleBean.getTitle())) {
			toast(R.string.article_no_title, Toast.LENGTH_SHORT);
			return;
		} else {
			// A question article needs an answer, while any other type has its question and answer
			// blanked before sending.
			if ("article_question".equals(userArticleBean.getType())) {
				if (TextUtils.isEmpty(userArticleBean.getAnswer())) {
					toast(R.string.article_no_answer, Toast.LENGTH_SHORT);
					return;
				}
			} else {
				userArticleBean.setQuestion("");
				userArticleBean.setAnswer("");
			}
			// A non-zero ua_id marks an article that is already stored, so it is updated; zero
			// creates a new one.
			if (userArticleBean.getUa_id() != 0) {
				userArticleDao.updateArticle(WawoApplication.getInstance().getUserName(),
						WawoApplication.getInstance().getPassword(), userArticleBean, new BaseDao.DaoResult() {

							@Override
							public void onSuccess(String content, DbUtils dbUtils) {
								toast(R.string.operate_success, Toast.LENGTH_SHORT);
							}

							@Override
							public void onFailure(String msg) {
								toast(msg, Toast.LENGTH_SHORT);
							}
						});
			} else {
				userArticleDao.newArticle(WawoApplication.getInstance().getUserName(), WawoApplication.getInstance()
						.getPassword(), userArticleBean, new BaseDao.DaoResult() {

					@Override
					public void onSuccess(String content, DbUtils dbUtils) {
						toast(R.string.operate_success, Toast.LENGTH_SHORT);
					}

					@Override
					public void onFailure(String msg) {
						toast(msg, Toast.LENGTH_SHORT);
					}
				});
			}
			// Runs as soon as the request is issued, not in its callback, so the result toast
			// appears after this screen has closed.
			finish();
		}
	}

	public void articleLimits(View view) {
		Intent intent = new Intent(ArticleNewActivity.this, ArticleLimitsActivity.class);
		startActivity(intent);
	}

	/**
	 * Types other than article_public and article_question leave the label as it is.
	 */
	public void showArticleInfo(UserArticleBean userArticleBean) {
		String articleType = userArticleBean.getType();
		if ("article_public".equals(articleType)) {
			tv_setting_status.setText(getResources().getString(R.string.article_public));
		} else if ("article_question".equals(articleType)) {
			tv_setting_status.setText(getResources().getString(R.string.article_question));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		userArticleBean.remove(this);
		// Clears instance only if no newer ArticleNewActivity has replaced it, so closing an old
		// screen does not cut off a live one.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void update(final Subject subject) {
		// Posting through handler runs the label change on the thread that created this activity,
		// whichever thread calls update.
		handler.post(new Runnable() {

			@Override
			public void run() {
				showArticleInfo((UserArticleBean) subject);
			}
		});
	}

	/**
	 * showContentImgView and hideContentImgView change the image panel's visibility only when it
	 * differs from the target.
	 */
	public void showContentImgView()
	{
		if (ll_content_img.getVisibility() != View.VISIBLE)
		{
			ll_content_img.setVisibility(View.VISIBLE);
		}
	}

	public void hideContentImgView()
	{

		if (ll_content_img.getVisibility() != View.GONE)
		{
			ll_content_img.setVisibility(View.GONE);
		}
	}
	/**
	 * Returns the language code of the current configuration locale; both checkImg methods test
	 * whether it ends with "zh".
	 */
	public String Yuyan()
	{
		Locale locale=getResources().getConfiguration().locale;
		  return locale.getLanguage();
	}
}
