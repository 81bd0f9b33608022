/*
 * String constants used as a message attribute key and as two special username values.
 */
package com.tormetro.futuer_text.easemob;

public class Constant {

	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	
	public static final String GROUP_USERNAME = "item_groups";

	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
}
