/*
 * Wraps another IMessage and forwards every id, type, body, task id and immediate-jump call to it;
 * the methods are final so subclasses cannot change the forwarding. setMessage must run before any
 * other call, because each forwarding method dereferences the wrapped message.
 */
package com.lanveto.push;

import android.support.annotation.NonNull;

public class CustomMessage implements IMessage<IMessage> {
    /**
     * Set only through setMessage and returned unchanged by getMessage.
     */
    private IMessage mOrginMsg;

    @Override
    public IMessage getMessage() {
        return mOrginMsg;
    }

    @Override
    public final void setMessage(@NonNull IMessage message) {
        mOrginMsg = message;
    }

    @Override
    public final String getMsgId() {
        return mOrginMsg.getMsgId();
    }

    @Override
    public final int getType() {
        return mOrginMsg.getType();
    }

    @Override
    public final String getMsgBody() {
        return mOrginMsg.getMsgBody();
    }

    @Override
    public final void setTaskId(String taskId) {
        mOrginMsg.setTaskId(taskId);
    }

    @Override
    public final String getTaskId() {
        return mOrginMsg.getTaskId();
    }

    @Override
    public final String getId() {
        return mOrginMsg.getId();
    }

    @Override
    public final void setId(String id) {
        mOrginMsg.setId(id);
    }

    @Override
    public final boolean nowJump() {
        return mOrginMsg.nowJump();
    }

    @Override
    public final void setNowJump(boolean nowJump) {
        mOrginMsg.setNowJump(nowJump);
    }
}
