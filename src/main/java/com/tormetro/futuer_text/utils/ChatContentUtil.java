/*
 * Converts chat message content between its stored string form and what is shown on screen. An
 * image block is a ChatImgBean serialized with Gson and wrapped between two copies of
 * ParamUtil.CHAT_CONTENT_MARK, so one string can mix plain text and several blocks. contentToTxt,
 * contentToImg and contentToLang split on the mark and pull one field out of each JSON block.
 * contentToSpannable swaps each wrapped block for an ImageSpan through addSpannable, which looks
 * for the bitmap in a memory cache, then in the xUtils disk cache, and otherwise shows a
 * placeholder while a download starts. A Spannable with images is cached only when every image was
 * found locally.
 */
package com.tormetro.futuer_text.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.tormetro.futuer_text.R;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.bean.ChatImgBean;
import com.tormetro.futuer_text.bean.ContentImgBean;
import com.tormetro.futuer_text.easemob.activity.ChatActivity;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatContentUtil {
	private static final Spannable.Factory spannableFactory = Spannable.Factory
			.getInstance();
	/**
	 * Spannables and decoded bitmaps are kept in LRU caches (the bitmaps up to an eighth of the
	 * heap), so a long history of pictures does not stay in memory; the pattern map is a plain
	 * HashMap.
	 */
	private static LruCache<String, Spannable> spanableCacheMap = new LruCache<String, Spannable>(100);
	/**
	 * Entries are measured in bytes through sizeOf, so the limit is a byte budget. With a 128 MiB
	 * maxMemory the budget is 16 MiB, and one 1000x1000 ARGB_8888 bitmap (4,000,000 bytes from
	 * getByteCount) fills about a quarter of it.
	 */
	private static LruCache<String, Bitmap> bitmapCacheMap = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	/**
	 * Keyed by the whole content string; contentToSpannable reads it and builds a new pattern map
	 * whenever no entry is found.
	 */
	private static Map<String, Map<Pattern, ChatImgBean>> patternsCacheMap = new HashMap<String, Map<Pattern, ChatImgBean>>();
	/**
	 * One Gson instance is shared by every parsing and serializing method here.
	 */
	private static Gson gson = new Gson();

	/**
	 * 取ImageView当前的绘制缓存作为图片，生成带图片样式的SpannableString
	 * 
	 * 占位符为 标记 + 图片路径的MD5 + 标记
	 * 
	 * @param context
	 * @param imageView
	 * @param contentImgBean
	 * @return
	 */
	public static SpannableString getSpannableByContentImgBean(Context context,
			ImageView imageView, ContentImgBean contentImgBean) {
		// 从ImageView的绘制缓存复制图片
		imageView.setDrawingCacheEnabled(true);
		// The drawing cache is read while it is enabled and turned off right after, so the span is
		// built from the bitmap that createBitmap returns.
		Bitmap bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
		imageView.setDrawingCacheEnabled(false);
		ImageSpan span = new ImageSpan(context, bitmap);

		// 在spannableString中设置占位符
		String placeHolder = ParamUtil.CHAT_CONTENT_MARK
				+ StringUtil.string2MD5(contentImgBean.getImgPath())
				+ ParamUtil.CHAT_CONTENT_MARK;
		SpannableString spanStringImage = new SpannableString(placeHolder);
		// The span covers the full placeholder with EXCLUSIVE_EXCLUSIVE, so the image stands in
		// for every character and text typed at either edge does not join the span.
		spanStringImage.setSpan(span, 0, placeHolder.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanStringImage;
	}

	/** 解析json对象 */
	public static ChatImgBean resolveObject(String content) {
		// Gson exceptions are not caught here; the contentTo methods treat a thrown exception as a
		// plain-text segment.
		ChatImgBean chatImgBean = gson.fromJson(content, ChatImgBean.class);
		return chatImgBean;
	}

	/** 解析json对象数组 */
	public static List<ChatImgBean> resolveArray(String content) {
		// Stays null when parsing fails, so a caller gets null rather than an empty list on bad
		// input.
		List<ChatImgBean> chatImgBeans = null;
		try {
			// The anonymous TypeToken subclass keeps the List<ChatImgBean> element type, which
			// List.class alone would lose.
			Type listType = new TypeToken<List<ChatImgBean>>() {
			}.getType();
			chatImgBeans = gson.fromJson(content, listType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chatImgBeans;
	}

	/** 生成一个新的imgContent */
	public static String newImgContent(String imgPath, String translateContent) {
		ChatImgBean chatImgBean = new ChatImgBean();
		chatImgBean.setContent(translateContent);
		chatImgBean.setImgPath(imgPath);
		String json = gson.toJson(chatImgBean);
		return packImgContent(json);
	}

	/** 封装imgContent */
	public static String packImgContent(String content) {
		// Also produces the exact text that each regex in contentToSpannable searches for, so both
		// sides wrap blocks the same way.
		return ParamUtil.CHAT_CONTENT_MARK + content
				+ ParamUtil.CHAT_CONTENT_MARK;
	}

	/** imgContent转成txt */
	public static String contentToTxt(String content) {
		String result = "";
		if (content.contains(ParamUtil.CHAT_CONTENT_MARK)) {
			// Content that starts with the mark splits into a leading empty string, which the
			// isEmpty check skips. Example: mark + json + mark + "ok" splits into "", json and
			// "ok", and the result is the bean's content followed by ok.
			String[] arrays = content.split(ParamUtil.CHAT_CONTENT_MARK);
			for (String string : arrays) {
				if (!TextUtils.isEmpty(string)) {
					try {
						// 把每段json解析成对象
						ChatImgBean bean = resolveObject(string);
						result += bean.getContent();
					} catch (Exception e) {
						// A segment that does not parse as a ChatImgBean is kept unchanged as
						// plain text.
						result += string;
					}
				}
			}

		} else {
			result = content;
		}
		return result;
	}

	/** imgContent转成img */
	public static String contentToImg(String content) {
		String result = "";
		if (content.contains(ParamUtil.CHAT_CONTENT_MARK)) {
			String[] arrays = content.split(ParamUtil.CHAT_CONTENT_MARK);
			for (String string : arrays) {
				if (!TextUtils.isEmpty(string)) {
					try {
						// 把每段json解析成对象
						ChatImgBean bean = resolveObject(string);
						// Image paths of all blocks are joined with no separator; text segments
						// add nothing because their exceptions are swallowed.
						result += bean.getImgPath();
					} catch (Exception e) {
					}
				}
			}

		} else {
			result = content;
		}
		return result;
	}

	/** imgContent转成lang */
	public static String contentToLang(String content) {
		String result = "";
		if (content.contains(ParamUtil.CHAT_CONTENT_MARK)) {
			String[] arrays = content.split(ParamUtil.CHAT_CONTENT_MARK);
			for (String string : arrays) {
				if (!TextUtils.isEmpty(string)) {
					// The last segment that is JSON decides; plain text segments leave the result.
					try {
						// 把每段json解析成对象
						ChatImgBean bean = resolveObject(string);
						result = bean.getLang();
					} catch (Exception e) {
					}
				}
			}

		} else {
			result = content;
		}
		return result;
	}

	/**
	 * 调用 {@link #contentToSpannable(Context, String, String)}方法
	 */
	public static Spannable contentToSpannable(Context context, String content) {
		return contentToSpannable(context, content, null);
	}

	/**
	 * 
	 * content转成spannable
	 * 
	 * 1.找出内容中被标记包围的json占位符
	 * 
	 * 2.加载占位符对应的图片到spannable中
	 * 
	 * @param context
	 * @param content
	 * @return
	 */
	public static Spannable contentToSpannable(Context context,
			String content, String lang) {
		// The cache key is the MD5 of the full content, so identical messages get back the same
		// cached Spannable object.
		String key = StringUtil.string2MD5(content);
		Spannable spannable = spanableCacheMap.get(key);
		// 如果不存在于缓存，加载
		if (spannable == null) {
			// newSpannable gives a mutable Spannable whose spans addSpannable can add and remove.
			spannable = spannableFactory.newSpannable(content);
			// 如果内容中包含有占位符，则转化
			if (content.contains(ParamUtil.CHAT_CONTENT_MARK)) {
				Map<Pattern, ChatImgBean> patterns = patternsCacheMap
						.get(content);
				if (patterns == null) {
					patterns = new HashMap<Pattern, ChatImgBean>();

					// Each non-empty segment between marks is tried as JSON. A segment that parses
					// becomes a literal regex of mark + segment + mark, mapped to its bean; plain
					// text segments are dropped by the empty catch.
					String[] arrays = content
							.split(ParamUtil.CHAT_CONTENT_MARK);
					for (String string : arrays) {
						if (!TextUtils.isEmpty(string)) {
							try {
								// 把每段json解析成对象
								ChatImgBean bean = resolveObject(string);
								// Pattern.quote makes the JSON braces, brackets and quotes match
								// literally instead of as regex syntax.
								Pattern pattern = Pattern.compile(Pattern
										.quote(packImgContent(string)));
								patterns.put(pattern, bean);
							} catch (Exception e) {
							}
						}
					}
				}
				// Caching waits until every image came from memory or disk. Otherwise a later call
				// rebuilds the Spannable, and by then a downloaded image can be read from the disk
				// cache instead of showing the placeholder.
				if (addSpannable(context, patterns, spannable)) {
					spanableCacheMap.put(key, spannable);
				}
			} else {
				// Plain text needs no images, so it is cached at once.
				spanableCacheMap.put(key, spannable);
			}
		}
		return spannable;
	}

	/**
	 * Returns true only when no image had to be downloaded. Each miss puts in the placeholder
	 * drawable and starts a download.
	 */
	public static boolean addSpannable(Context context,
			Map<Pattern, ChatImgBean> patterns, Spannable spannable) {
		// 记录本地还没有缓存的图片数量
		int loadFailureCount = 0;
		// 每个imgSpan显示的尺寸
		int imgSpanW = DensityUtil.dip2px(context, 67.0F);
		// Every image, placeholder included, is drawn in a fixed 67 x 50 dp box converted to
		// pixels for this screen, whatever its own size.
		int imgSpanH = DensityUtil.dip2px(context, 50.0F);
		// Both success and failure send message 0 to ChatActivity's handler when a chat screen
		// exists (the article screens render content too, without one).
		BitmapLoadCallBack<View> callBack = new BitmapLoadCallBack<View>() {
			@Override
			public void onLoadCompleted(View container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				if (ChatActivity.getInstance() != null)
					ChatActivity.getInstance().getHandler().sendEmptyMessage(0);
			}

			@Override
			public void onLoadFailed(View container, String uri,
					Drawable drawable) {
				if (ChatActivity.getInstance() != null)
					ChatActivity.getInstance().getHandler().sendEmptyMessage(0);
			}
		};
		for (Map.Entry<Pattern, ChatImgBean> entry : patterns.entrySet()) {
			// Each map entry is a distinct block; repeated copies of the same block in the text
			// are handled by the find loop.
			Matcher matcher = entry.getKey().matcher(spannable);
			// 当字段有多个同名占位符被命中时使用
			while (matcher.find()) {
				boolean set = true;
				// 命中范围内已有的ImageSpan若完全在范围内则移除，超出范围则不设置
				for (ImageSpan span : spannable.getSpans(matcher.start(),
						matcher.end(), ImageSpan.class))
					if (spannable.getSpanStart(span) >= matcher.start()
							&& spannable.getSpanEnd(span) <= matcher.end())
						spannable.removeSpan(span);
					else {
						// An ImageSpan that reaches past this match means the range overlaps
						// another image, so no new span is set for this match.
						set = false;
						break;
					}
				if (set) {
					// 取出图片的地址
					String imgPath = entry.getValue().getImgPath();
					Drawable drawable = null;
					// 取得Bitmap
					Bitmap bitmap = bitmapCacheMap.get(imgPath);
					// Lookup goes from the memory cache to the xUtils disk cache file, and only
					// then to a network load.
					if (bitmap == null) {
						File localFile = WawoApplication.getInstance()
								.getBitmapUtils()
								.getBitmapFileFromDiskCache(imgPath);
						// 如果没在本地
						if (localFile == null) {
							// Counting the miss makes addSpannable return false, so
							// contentToSpannable does not cache this placeholder version.
							loadFailureCount++;
							drawable = context.getResources().getDrawable(
									R.drawable.default_image);
							// 加载图片
							WawoApplication
									.getInstance()
									.getBitmapUtils()
									.display(
											WawoApplication.getInstance()
													.getImageViewTemp(),
											imgPath, callBack);
						} else {
							// 解码
							bitmap = BitmapFactory.decodeFile(localFile
									.getAbsolutePath());
							// decodeFile can return null for an unreadable file; the drawable is
							// still built then, but only a non-null bitmap goes into the cache.
							drawable = new BitmapDrawable(bitmap);
							if (bitmap != null) {// the LRU cache takes no null
								bitmapCacheMap.put(imgPath, bitmap);
							}
						}
					} else {
						drawable = new BitmapDrawable(bitmap);
					}
					// ImageSpan draws the drawable within its bounds, and a Drawable's default
					// bounds are empty, so without this call the image would have zero size.
					drawable.setBounds(0, 0, imgSpanW, imgSpanH);
					ImageSpan imageSpan = new ImageSpan(drawable);
					// The span covers exactly the matched mark + JSON + mark text, so the image
					// replaces that whole block.
					spannable.setSpan(imageSpan, matcher.start(),
							matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		if (loadFailureCount == 0) {
			return true;
		}
		return false;
	}
}
