package com.tormetro.futuer_text.utils;

/** 联网接口文档的参数封装 */
public class ParamUtil {
	/** 用户类型(普通用户) */
	public static final String USER_TYPE_NORMAL = "normal";

	/** 性别(男) */
	public static final String SEX_NAN = "nan";
	/** 性别(女) */
	public static final String SEX_NV = "nv";

	/** 公开发表文章 */
	public static final String ARTICLE_PUBLIC = "article_public";
	/** 提问题文章 */
	public static final String ARTICLE_QUESTION = "article_question";

	/** 不接受自己的物品或只接受自己的物品 */
	public static final int GOODS_SELF = 1;
	/** 不接受任何物品或接受所有物品(单向) */
	public static final int GOODS_GIFT = 0;
	/** 只接受别人送的物品,自己的物品不接受 */
	public static final int GOODS_SENT = 2;
	/** 物品的 是否被使用 */
	public static final int GOODS_USED = 1;
	/** 物品的 没被使用 */
	public static final int GOODS_UNUSED = 0;
	/** 物品类型有限的 */
	public static final int GOODS_TYPE_LIMIT = 1;
	/** 标记内容在聊天室 */
	public static final int CHAT_CONTENT = 0;
	/** 标记图片在聊天室 */
	public static final int CHAT_IMG = 1;

	/** 表示聊天内容中的 图片位置 */
	public static final String CHAT_CONTENT_MARK = StringUtil
			.string2MD5("_wawo_");

	/** 提交已发表文章 */
	public static final String PUBLISH_SEND = "publish_send";

	/** 保存草稿 */
	public static final String SEMI_PUBLISH_SEND = "semi_publish_send";

	/** 私密发送 */
	public static final String SECRET_SEND = "secret_send";

}
