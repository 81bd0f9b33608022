// Stand-in for the Easemob IM SDK class MessageBody: an in-memory replacement for this app's tests and local runs.
package com.easemob.chat;

public abstract class MessageBody {
}
