package com.pelvivel.xtlibrary.twproject.bt.model;

import com.pelvivel.xtlibrary.twproject.bt.bean.TWContact;

import java.util.ArrayList;

/**
 * Reports from the Bluetooth module to its listeners. An implementation is registered with
 * BTModel.getInstance().addBtModelView under a string tag and removed with removeBtModeView under
 * the same tag. It can only be reached between those two calls. Every method returns void, so a
 * listener can only react to a report. Requests go the other way, through the model's own methods
 * such as getDeviceInfo, callOut or answer. BTPresenter passes every argument to its view
 * unchanged and drops the call when no view is attached. So numeric states such as status,
 * isHFPConnet or bSearchComplete are never checked on the way. A new value has to be handled by
 * each view. Adding a method here means adding it to every implementation.
 */
public interface BTModelView {

    /**
     * 蓝牙固件版本号 -----反馈
     *
     * @param btVersion
     */
    void onBtVersionInfo(String btVersion);

    /**
     * 设备地址
     *
     * @param deviceMac
     */
    void onDeviceMacInfo(String deviceMac);

    /**
     * 蓝牙名称
     *
     * @param bTName
     */
    void onBtNameInfo(String bTName);

    /**
     * 蓝牙PIN码
     *
     * @param bTPin
     */
    void onBtPinInfo(String bTPin);

    /**
     * 蓝牙固件升级结果
     */
    void onBtUpgradeResult();

    /**
     * 自动接听、自动连接信息反馈
     *
     * @param autoAnswer  自动接听的值
     * @param autoConnect 自动连接的值
     */
    void onAutoAnswerAndConnect(int autoAnswer, int autoConnect);

    /**
     * 蓝牙设置信息
     *
     * @param mAutoPlay 自动播放
     * @param mAutoAnswer 自动接听
     */
    void onSettingInfo(int mAutoPlay, int mAutoAnswer);

    /**
     * 控制推杆、旋钮的接口
     *
     * @param key
     * @param acceptDown
     */
    void onKeyDown(int key, boolean acceptDown);

    /**
     * 查询通话时间结果
     *
     * @param callTime 通话时间
     */
    void onCallTime(int callTime);

    /**
     * 配对信息反馈
     *
     * @param pairDone 是否配对成功
     */
    void onPairResult(boolean pairDone);

    /**
     * 手机本地数据
     *
     * @param name  联系人名
     * @param phone 电话号码
     */
    void onPhoneBookData(String name, String phone);

    /**
     * SIM卡数据
     *
     * @param name  联系人名
     * @param phone 电话号码
     */
    void onSIMData(String name, String phone);

    /**
     * 删除手机本地数据
     */
    void clearPhoneBookData();

    /**
     * 删除SIM卡数据
     */
    void clearSimData();

    /**
     * 联系人下载状态
     *
     * @param status 0：下载完成，1：正在下载PB，2：正在下载SIM，3：正在下载收藏联系人，255：无数据或服务器无应答
     */
    void onContactDownLoadState(int status);

    /**
     * 蓝牙已下载联系人
     *
     * @param tWContact 联系人数据 包含号码名字和首字母以及全拼
     */
    void onBtContactData(ArrayList<TWContact> tWContact);

    /**
     * 收藏联系人数据
     *
     * @param tWContact 收藏联系人数据 包含号码名字和首字母以及全拼
     */
    void onFavoriteContactData(ArrayList<TWContact> tWContact);

    /**
     * 清空通话记录
     */
    void onClearCallRecord();

    /**
     * 来电播报数据
     *
     * @param callName   来电联系人名
     * @param callNumber 来电号码
     */
    void onInCallRecord(String callName, String callNumber);

    /**
     * 去电播报数据
     *
     * @param callName   来电联系人名
     * @param callNumber 来电号码
     */
    void onOutCallRecord(String callName, String callNumber);

    /**
     * 未接来电数据
     *
     * @param callName   来电联系人名
     * @param callNumber 来电号码
     */
    void onMissCallRecord(String callName, String callNumber);

    /**
     * 蓝牙来电信息
     *
     * @param state   蓝牙当前状态
     * @param name    来电联系人名
     * @param phoneNo 来电号码
     */
    void onCallStateInfo(int state, String name, String phoneNo);

    /**
     * 蓝牙来电信息2，主要针对地图使用
     *
     * @param state   蓝牙当前状态
     * @param name    来电联系人名
     * @param phoneNo 来电号码
     */
    void onCallStateInfo2(int state, String name, String phoneNo);

    /**
     * 蓝牙连接的手机信息
     *
     * @param isHFPConnet 是否连接 0：设备关闭或者蓝牙未连接，1：蓝牙已连接
     */
    void onDeviceHFP(int isHFPConnet);

    /**
     * 蓝牙连接的手机信息
     *
     * @param connectState HFP连接状态
     */
    void onDeviceHFPInfo(int connectState);

    /**
     * 已配对手机列表
     *
     * @param position 在已配对列表中的位置
     * @param pairName 已配对设备名
     * @param pairMac  已配对设备mac
     */
    void onPairInfo(int position, String pairName, String pairMac);

    /**
     * 可见设备列表
     *
     * @param bSearchComplete 连接状态
     * @param sName           设备名称
     * @param sAddress        设备MAC
     */
    void onDeviceSearch(int bSearchComplete, String sName, String sAddress);

    /**
     * 获取歌曲信息反馈
     *
     * @param title  歌曲名
     * @param artist 歌手名
     */
    void onID3Info(String title, String artist);

    /**
     * 连接手机是否播放音乐
     *
     * @param play ture：播放音乐，false：暂停音乐
     */
    void onBtMusicPlayState(boolean play);

    /**
     * 控制音乐控制接口
     *
     * @param controlID
     */
    void controlMusic(int controlID);

    /**
     * 当前播放模式
     *
     * @param source 当前的源
     */
    void onSourceChange(int source);

    /**
     * 车机其他声音状态通知 (红外倒车状态通知)
     *
     * @param states
     */
    void onRingState(int states);

    // 语音控制接口START ============
    void onVoiceSwitch(int swi);
}
