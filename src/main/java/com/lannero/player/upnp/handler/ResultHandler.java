/*
 * Forms a chain of handlers for UPnP action results, where each handler owns one action name.
 * doParse walks the chain until it finds a handler whose name equals the invoked action's name,
 * then calls that handler's parseCode. If no handler matches, the message is dropped at the end of
 * the chain. Subclasses apply results through the shared player field.
 */
package com.lannero.player.upnp.handler;

import android.os.Message;

import com.lannero.player.upnp.UpnpPlayer;

import java.util.Map;

import org.fourthline.cling.model.action.ActionInvocation;

/**
 * Upnp命令处理结果链
 */
public abstract class ResultHandler {

    /**
     * 本级Handler处理的指令
     */
    private String actionName;

    /**
     * 下个处理器
     */
    private ResultHandler nextParser;

    protected UpnpPlayer player;

    /**
     * 初始化结果处理对象
     *
     * @param actionName 本级处理指令方法
     * @param player 当前Upnp播放器
     */
    public ResultHandler(String actionName, UpnpPlayer player) {
        this.actionName = actionName;
        this.player = player;
    }

    /**
     * 开始对Handler进行处理
     *
     * @param message 命令结果
     */
    public void doParse(Message message) {
        Map result = (Map) message.obj;
        ActionInvocation action = (ActionInvocation) result.get("ActionInvocation");
        // Names are compared exactly and case-sensitively. actionName must be non-null, and
        // message.obj must be a map holding an ActionInvocation.
        if (actionName.equals(action.getAction().getName())) {
            parseCode(message);
        } else if (nextParser != null) {
            nextParser.doParse(message);
        }
    }

    /**
     * 处理指令结果信息
     *
     * @param message 命令结果
     */
    protected abstract void parseCode(Message message);

    /**
     * 设置Handler链的下个Handler
     *
     * @param nextParser 下个Handler
     */
    public void setNextHandler(ResultHandler nextParser) {
        this.nextParser = nextParser;
    }

    /**
     * 获取Handler链的下个Handler
     */
    public ResultHandler getNextHander() {
        return nextParser;
    }
}
