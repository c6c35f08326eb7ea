/*
 * Holds only constants and fixed string arrays, with no methods, so nothing here runs or keeps
 * changing state. Small byte and short codes come in groups sharing a name prefix, and within most
 * groups the values run from 0 upward without gaps or repeats. Different groups reuse the same
 * numbers, so a bare value means nothing without its group. Every primitive and String field is a
 * compile-time constant that javac copies into each class reading it, so changing one needs those
 * classes recompiled.
 */
package com.yc;

/**
 * Has only static members and the implicit public no-argument constructor, so an instance gives
 * access to nothing beyond what the class name already reaches.
 */
public class Const {
    /**
     * Three codes, 0 to 2, for hp, max hp and damage. The sd_ group gives the same attributes
     * other values (sd_hp 3, sd_maxhp 5, sd_dmg 13), so a value from one set cannot stand in for
     * the other.
     */
    public static final byte id_hp = 0;
    public static final byte id_maxhp = 1;
    public static final byte id_dmg = 2;
    /**
     * costMoney and costDiamonds form a two-value set, and costXiuLian through costCombine a
     * four-value set that starts again at 0. costMoney and costXiuLian are both 0, and
     * costDiamonds and costTalent are both 1, so a cost code only has meaning next to the set it
     * came from.
     */
    public static final byte costMoney = 0;
    public static final byte costDiamonds = 1;
    public static final byte costXiuLian = 0;
    public static final byte costTalent = 1;
    public static final byte costEnhance = 2;
    public static final byte costCombine = 3;
    /**
     * Build switches fixed at compile time. Because they are constant expressions, javac may leave
     * out any if block guarded by one that is false, so flipping a switch takes a recompile of
     * every class that tests it. Only SMSMode, AutoSaveMode, LogoShow and exactly one of the four
     * ...Version flags are true here.
     */
    public static final boolean SHAMode = false;
    public static final boolean SMSMode = true;
    public static final boolean AutoSaveMode = true;
    public static final boolean GTWGameSDK = false;
    public static final boolean googleVersion = false;
    public static final boolean tencentVersion = false;
    public static final boolean dianxinVersion = true;
    public static final boolean amazonVersion = false;
    public static final boolean LogoShow = true;
    /**
     * 999 needs a short because a byte holds at most 127. The same holds for redRectPicNum at 275.
     */
    public static final short ArrayGoodsMaxNum = 999;
    public static final short FRAME_TIME = 33;
    /**
     * Eight nines, 99,999,999, well under Integer.MAX_VALUE of 2,147,483,647. The sum of two
     * amounts at this cap is 199,999,998 and still fits in an int. Multiplying the cap by 21 gives
     * 2,099,999,979, which fits, but multiplying by 22 gives 2,199,999,978, which overflows.
     */
    public static final int MaxMoney = 99999999;
    public static final int PlayerSpeed = 16;
    public static final short redRectPicNum = 275;
    /**
     * numWidth2 and numWidth6 both hold 12, yet they are separate constants, so changing one
     * leaves the other as it is.
     */
    public static final byte numWidth = 10;
    public static final byte numWidth2 = 12;
    public static final byte numWidth3 = 25;
    public static final byte numWidth4 = 56;
    public static final byte numWidth5 = 8;
    public static final byte numWidth6 = 12;
    public static final byte numWidth7 = 15;
    public static final byte numWidth8 = 27;
    /**
     * The bd_ group runs without gaps from 0 to 78, giving 79 distinct values, all within the byte
     * range of up to 127. An array with one slot per value needs length 79, and a new name must
     * take 79 or higher so it does not collide with an existing value.
     */
    public static final byte bd_gx = 0;
    public static final byte bd_gy = 1;
    /**
     * Names with a 0 or 1 suffix sit at values unrelated to their base name. bd_gx is 0 and bd_gx0
     * is 2, but bd_gx1 is 27. bd_nfreez is 4 against bd_nfreez0 at 30, and bd_moveSpeed is 22
     * against bd_moveSpeed0 at 32. No fixed offset turns one into the other.
     */
    public static final byte bd_gx0 = 2;
    public static final byte bd_gy0 = 3;
    public static final byte bd_nfreez = 4;
    public static final byte bd_nlevel = 5;
    public static final byte bd_nFrame = 6;
    public static final byte bd_nStatus = 7;
    public static final byte bd_nIDData = 8;
    public static final byte bd_nDirect = 9;
    public static final byte bd_nAction = 10;
    public static final byte bd_nKeep = 11;
    public static final byte bd_atkNumber = 12;
    public static final byte bd_objectID = 13;
    /**
     * The eight values run from 14 to 21 in order, so bd_downgoodsProN equals N + 13; for example,
     * Pro5 is 18.
     */
    public static final byte bd_downgoodsPro1 = 14;
    public static final byte bd_downgoodsPro2 = 15;
    public static final byte bd_downgoodsPro3 = 16;
    public static final byte bd_downgoodsPro4 = 17;
    public static final byte bd_downgoodsPro5 = 18;
    public static final byte bd_downgoodsPro6 = 19;
    public static final byte bd_downgoodsPro7 = 20;
    public static final byte bd_downgoodsPro8 = 21;
    public static final byte bd_moveSpeed = 22;
    public static final byte bd_monsterType = 23;
    public static final byte bd_monsterAtkType = 24;
    public static final byte bd_monsterLifeBar = 25;
    public static final byte bd_monsterCanHitFly = 26;
    public static final byte bd_gx1 = 27;
    public static final byte bd_gy1 = 28;
    public static final byte bd_monsterAiAction = 29;
    public static final byte bd_nfreez0 = 30;
    public static final byte bd_actionFreq0 = 31;
    public static final byte bd_moveSpeed0 = 32;
    public static final byte bd_moveTimeOut = 33;
    public static final byte bd_timeOutGx = 34;
    public static final byte bd_timeOutGy = 35;
    public static final byte bd_teamNumber = 36;
    public static final byte bd_selectID = 37;
    public static final byte bd_aiBufferTime = 38;
    /**
     * bd_monsterAtkType0 at 39 is 15 above bd_monsterAtkType at 24, another pair with no shared
     * offset.
     */
    public static final byte bd_monsterAtkType0 = 39;
    public static final byte bd_moveAction = 40;
    public static final byte bd_whoAttack = 41;
    public static final byte bd_continuousCasting = 42;
    public static final byte bd_combatFrames = 43;
    public static final byte bd_whichSkill = 44;
    public static final byte bd_combatID = 45;
    public static final byte bd_dieFrame = 46;
    public static final byte bd_levelUpFrame = 47;
    public static final byte bd_missFrame = 48;
    /**
     * Six table names, 49 to 54, are followed directly by six number names, 55 to 60. Each
     * bd_downgoodsNumN therefore sits exactly 6 above bd_downgoodsTableN: Table3 is 51 and Num3 is
     * 57.
     */
    public static final byte bd_downgoodsTable1 = 49;
    public static final byte bd_downgoodsTable2 = 50;
    public static final byte bd_downgoodsTable3 = 51;
    public static final byte bd_downgoodsTable4 = 52;
    public static final byte bd_downgoodsTable5 = 53;
    public static final byte bd_downgoodsTable6 = 54;
    public static final byte bd_downgoodsNum1 = 55;
    public static final byte bd_downgoodsNum2 = 56;
    public static final byte bd_downgoodsNum3 = 57;
    public static final byte bd_downgoodsNum4 = 58;
    public static final byte bd_downgoodsNum5 = 59;
    public static final byte bd_downgoodsNum6 = 60;
    public static final byte bd_actionID = 61;
    public static final byte bd_actionDirection = 62;
    public static final byte bd_damageRatio = 63;
    public static final byte bd_mustbeHit = 64;
    public static final byte bd_invincible = 65;
    public static final byte bd_specialEffects = 66;
    public static final byte bd_chargeDistance = 67;
    public static final byte bd_isMagicSkill = 68;
    public static final byte bd_magicSkillClassification = 69;
    public static final byte bd_magicSkillType = 70;
    public static final byte bd_magicSkillThroughWall = 71;
    public static final byte bd_magicSkillDisappear = 72;
    public static final byte bd_magicSkillMoveSpeed = 73;
    public static final byte bd_view = 74;
    /**
     * bd_actionFreq is 75 while bd_actionFreq0 is 31, so here the suffixed name has the lower
     * value, the reverse of bd_gx and bd_gx0.
     */
    public static final byte bd_actionFreq = 75;
    public static final byte bd_magicSkillAction1 = 76;
    public static final byte bd_magicSkillAction2 = 77;
    public static final byte bd_aiFollowUpAction = 78;
    /**
     * Eleven values, 0 to 10, with no gaps. cf_realAtk and cf_realDef come last, so a new name
     * needs 11 or above to stay distinct.
     */
    public static final byte cf_atk = 0;
    public static final byte cf_def = 1;
    public static final byte cf_cri = 2;
    public static final byte cf_miss = 3;
    public static final byte cf_dot = 4;
    public static final byte cf_pojia = 5;
    public static final byte cf_stun = 6;
    public static final byte cf_freeze = 7;
    public static final byte cf_xixue = 8;
    public static final byte cf_realAtk = 9;
    public static final byte cf_realDef = 10;
    /**
     * Twenty-six values, 0 to 25, in one run. sd_spi (24) and sd_level (25) come after
     * sd_weapon_atk rather than next to sd_str, sd_agi and sd_vit at 7 to 9.
     */
    public static final byte sd_px = 0;
    public static final byte sd_py = 1;
    public static final byte sd_timer = 2;
    public static final byte sd_hp = 3;
    public static final byte sd_mp = 4;
    public static final byte sd_maxhp = 5;
    public static final byte sd_maxmp = 6;
    public static final byte sd_str = 7;
    public static final byte sd_agi = 8;
    public static final byte sd_vit = 9;
    public static final byte sd_min_atk = 10;
    public static final byte sd_max_atk = 11;
    public static final byte sd_def = 12;
    public static final byte sd_dmg = 13;
    public static final byte sd_exp = 14;
    /**
     * sd_downgoodsN equals N + 14; for example, sd_downgoods8 is 22.
     */
    public static final byte sd_downgoods1 = 15;
    public static final byte sd_downgoods2 = 16;
    public static final byte sd_downgoods3 = 17;
    public static final byte sd_downgoods4 = 18;
    public static final byte sd_downgoods5 = 19;
    public static final byte sd_downgoods6 = 20;
    public static final byte sd_downgoods7 = 21;
    public static final byte sd_downgoods8 = 22;
    public static final byte sd_weapon_atk = 23;
    public static final byte sd_spi = 24;
    public static final byte sd_level = 25;
    /**
     * Attack sounds come in blocks of four per class, in the same order as PlayerName (thief,
     * warrior, mage). Attack n of the class at PlayerName index i has the value 21 + 4 × i + (n −
     * 1). For example, warrior (index 1) attack 3 gives 21 + 4 + 2 = 27, which is 音效_战士普攻3.
     */
    public static final byte 音效_盗贼普攻1 = 21;
    public static final byte 音效_盗贼普攻2 = 22;
    public static final byte 音效_盗贼普攻3 = 23;
    public static final byte 音效_盗贼普攻4 = 24;
    public static final byte 音效_战士普攻1 = 25;
    public static final byte 音效_战士普攻2 = 26;
    public static final byte 音效_战士普攻3 = 27;
    public static final byte 音效_战士普攻4 = 28;
    public static final byte 音效_法师普攻1 = 29;
    public static final byte 音效_法师普攻2 = 30;
    public static final byte 音效_法师普攻3 = 31;
    public static final byte 音效_法师普攻4 = 32;
    /**
     * The key sound directly follows the last mage attack at 32. The run starts at 21, so values
     * below it are not taken by any name in this class.
     */
    public static final byte 音效_按键 = 33;
    /**
     * Display text in Chinese. Many entries are fragments whose brackets, trailing symbols or
     * leading line breaks only make sense once a number or name is placed between two of them, as
     * noted for the pairs below.
     */
    public static final String str_money = "金钱";
    public static final String str_exp = "经验";
    public static final String str_hun = "魂";
    public static final String str_item = "道具";
    public static final String str_necklace = "项链";
    public static final String str_weapon = "武器";
    public static final String str_armor1 = "防具1";
    public static final String str_armor2 = "防具2";
    public static final String str_armor3 = "防具3";
    public static final String str_armor4 = "防具4";
    public static final String str_ring = "戒指";
    public static final String str_wing = "守护石";
    public static final String str_level = "等级";
    public static final String str_combinelevel = "铁匠等级";
    public static final String str_needcombinelevel = "????铁匠等级不够";
    public static final String str_value = "价格";
    public static final String str_attack = "攻击";
    public static final String str_defance = "防御";
    public static final String str_pressAnyKey = "点击屏幕继续游戏";
    public static final String str_loading = "联网等待中";
    public static final String str_gain = "获得";
    public static final String str_lose = "失去";
    public static final String str_null = "无";
    /**
     * Equal to str_gain, a space, then str_hun ("获得" + " " + "魂"), but kept as its own literal, so
     * editing str_gain or str_hun does not change it. str_loseHun matches str_lose the same way.
     */
    public static final String str_gainHun = "获得 魂";
    public static final String str_loseHun = "失去 魂";
    public static final String str_close = "关";
    public static final String str_open = "开";
    public static final String str_yes = "是";
    public static final String str_no = "否";
    public static final String str_good = "好";
    public static final String str_bad = "差";
    public static final String str_occupationLimit = "当前职业不可装备";
    public static final String str_levelLimit = "等级不够不可装备";
    public static final String str_tips = "小贴士:";
    /**
     * The trailing space here and the leading space in str_recommendLevel2 leave room for a number
     * between them. With 40 the result reads "建议等级 40 级".
     */
    public static final String str_recommendLevel1 = "建议等级 ";
    public static final String str_recommendLevel2 = " 级";
    public static final String str_return = "返回";
    public static final String str_jump = "跳过";
    public static final String str_functionOpen = "该功能尚未开启";
    public static final String str_shopOpen = "游戏商城尚未开放。";
    /**
     * The only English entry. The 30,000 gold appears only inside the text and is not tied to any
     * numeric constant here.
     */
    public static final String str_rateGame = "Please rate us, we will give you 30,000 gold, thanks.";
    public static final String str_statusMax = "当前所有属性已经修炼到最高";
    public static final String str_skillRequirement = "上一级技能需要1点";
    public static final String str_skillNeedLevel = "需要人物等级达到";
    public static final String str_maxlevel = "等级已经最高";
    /**
     * str_buySkill1, str_openWareHouse1, str_buyWeapon1 and str_buySoul1 all hold the same text,
     * 是否花费, and each pairs with its own ...2 suffix. With 5000 placed between this pair, the
     * prompt reads 是否花费5000金币学习技能？.
     */
    public static final String str_buySkill1 = "是否花费";
    public static final String str_buySkill2 = "金币学习技能？";
    public static final String str_buySkillMax = "该行技能等级已达到最大";
    public static final String str_nomoney = "金币不足";
    public static final String str_paySucess = "购买已成功";
    public static final String str_buySkillSuper = "钻石学习满这一系技能？";
    public static final String str_noDiamonds = "钻石不足";
    public static final String str_gotoBuyFly = "没有购买飞行，请进入游戏商城进行购买";
    public static final String str_openWareHouse1 = "是否花费";
    public static final String str_openWareHouse2 = "金币多开启三行仓库？";
    public static final String str_openWareHouseOK = "仓库已扩容";
    public static final String str_wareHouseFull = "仓库已满不能存放";
    /**
     * The 10000 price is fixed inside the text of these three prompts and is not taken from a
     * constant, so a different price means editing each string.
     */
    public static final String str_xidianPet = "是否花费10000金重置宠物属性点数？";
    public static final String str_xidianOK = "属性点已全部归还，请重新分配属性";
    public static final String str_xidianPoint = "是否花费10000金重置属性点数？";
    public static final String str_xidianSkillOK = "技能点已全部归还，请重新分配技能";
    public static final String str_xidianSkill = "是否花费10000金重置技能点数？";
    /**
     * Starts with a line break so the refine level begins on a new line when appended. The
     * trailing '+' makes a following number read as a bonus; with 3 it shows "精炼:+3". str_fumo and
     * str_hole also start with a line break.
     */
    public static final String str_jinglian = "\n精炼:+";
    public static final String str_fumo = "\n附魔：";
    public static final String str_hole = "\n孔";
    public static final String str_zhuoyue = "卓越的";
    public static final String str_jinglianOK = "精炼成功，精炼等级+1";
    public static final String str_jinglianFail = "精炼失败，精炼等级不变";
    public static final String str_jinglianFail2 = "精炼失败，精炼等级-1";
    public static final String str_jinglianMax = "精炼已达最高级";
    public static final String str_noChallengeNum = "今天没有剩余的挑战机会了";
    public static final String str_complete = "已达成";
    public static final String str_notComplete = "未达成";
    public static final String str_loginWelcome = ",欢迎您,";
    public static final String str_congratulationsGain = "恭喜你获得了";
    public static final String str_randomPoint = "摇杆固定";
    public static final String str_confirm = "确定";
    public static final String str_ItemCost = "金币";
    public static final String str_ItemValue = "单价";
    public static final String str_thankYou = "福袋里什么都没，祝您好运";
    public static final String str_boxlock = "宝箱已锁";
    public static final String str_plot = "剧情未开启,该物品被封印";
    public static final String str_stageNotOpen = "副本未开启";
    public static final String str_shatimeover = "免费试用次数已用完，请购买剧情激活游戏所有关卡后再购买使用";
    public static final String str_gameover = "你已经死亡，将自动传送至城镇";
    public static final String str_chunGe = "不当心挂了？现在试玩大优惠，免费送你原地复活。";
    public static final String str_returnHome = "是否返回城镇？需消耗金钱";
    public static final String str_cannotBuy = ",不能购买";
    public static final String str_nomaterial = "没有材料";
    public static final String str_mapsave = "该地图不能保存";
    public static final String str_save = "保存中...";
    public static final String str_loadFail = "读取存档失败";
    public static final String str_sucess = "成功,请及时保存";
    public static final String str_dosucess = "操作成功,请及时保存";
    public static final String str_fail = "失败";
    public static final String str_talent = "天赋:";
    public static final String str_combineFail2 = "合成失败";
    public static final String str_combineFail = "合成失败，损失部分材料";
    public static final String str_combineFailInfo = "钻石成功率+30%，失败不损失材料";
    public static final String str_combineEnough = "材料不足，请去风暴城商店购买合成所需武器和素材，打怪获得魂";
    public static final String str_applysend = "==申请发送==";
    public static final String str_nowsend = "正在发送";
    public static final String str_send = "发送";
    public static final String str_cancel = "取消";
    public static final String str_selectPlayer = "选择角色";
    public static final String str_selectSave = "选择存档开始游戏";
    public static final String str_savegame = "选择此存档进入游戏后，保存记录将覆盖原有存档";
    public static final String str_autoSaveFail = "自动保存失败";
    public static final String str_autoSave = "自动保存成功";
    public static final String str_rewardsExp = "奖励经验：";
    public static final String str_rewardsSoul = "奖励魂：";
    public static final String str_rewardsMoney = "奖励金钱：";
    /**
     * Wraps a count of seconds: "通关时间：" + 125 + "秒" gives "通关时间：125秒".
     */
    public static final String str_stageClearTime = "通关时间：";
    public static final String str_stageClearTime2 = "秒";
    public static final String str_startBattle1 = "1";
    public static final String str_startBattle2 = "2";
    public static final String str_startBattle3 = "3";
    public static final String str_startBattleStart = "开始战斗！";
    public static final String str_monsterDie = "怪物死亡";
    public static final String str_petDie = "宠物死亡";
    public static final String str_challengeFail = "挑战失败，请继续努力";
    public static final String str_challengeFail2 = "宠物挑战失败";
    public static final String str_challengeLose = "挑战失败";
    public static final String str_challengeSucess = "宠物挑战成功。";
    /**
     * Ends in 获得, so the reward text is expected to follow. str_challengeSucess3 and
     * str_challengeWin hold identical text as separate constants.
     */
    public static final String str_challengeSucess2 = "挑战成功，获得";
    public static final String str_challengeSucess3 = "挑战成功";
    public static final String str_challengeWin = "挑战成功";
    public static final String str_dailyBonus = "领取每日登录奖励，钻石币+10";
    /**
     * Two numbers slot in here. str_rankingsReward1 + 5 + str_rankingsReward2 + 100 gives
     * "领取每日排名奖励，钻石币+5，魂+100". The two tips strings frame their numbers in the same way.
     */
    public static final String str_rankingsReward1 = "领取每日排名奖励，钻石币+";
    public static final String str_rankingsReward2 = "，魂+";
    public static final String str_rankingsRewardTips1 = "您当前的排名可以获取钻石币";
    public static final String str_rankingsRewardTips2 = "、魂";
    public static final String str_gotobuyDazhe = "请去游戏商城购买打折卡";
    public static final String str_buyDazhe = "已经购买打折卡";
    public static final String str_buyFly = "已经购买飞行";
    public static final String str_noTask = "无任务";
    public static final String str_blueCD = "短时间内无法继续使用魔力水";
    public static final String str_redCD = "短时间内无法继续使用恢复剂";
    public static final String str_fullHp = "满血无法使用药剂";
    public static final String str_fullMp = "满蓝无法使用药剂";
    public static final String str_sellItem = "是否出售该物品？共可获得金币";
    public static final String str_maxSoul = "您的魂已经过多，无法购买。";
    public static final String str_maxMoney = "您的金币已经过多，无法购买。";
    public static final String str_notEnoughMana = "没有足够魔法值释放技能";
    public static final String str_exitTitle = "确认退出";
    public static final String str_exitMessage = "您确定要退出游戏吗？";
    public static final String str_messageDialogTitle = "提示";
    public static final String str_messageDialogMessage1 = "购买";
    /**
     * The brackets pair up only when the fragments are used in this order: Message2, item name,
     * Message3, price, Message4. Message5 ends with the same open bracket, so Message3 can close
     * it again before the price and Message6.
     */
    public static final String str_messageDialogMessage2 = "尊敬的用户，您将需要在游戏点击两次确认完成一次扣费，之后会收到两条短信，请不要退出游戏回复短信。点击下一步即同意向1060000000000001发送短信以确认购买示例游戏圣剑神曲-英雄传说【";
    public static final String str_messageDialogMessage3 = "】，费用为【";
    public static final String str_messageDialogMessage4 = "】元，不含通信费，客服【010-00000000】";
    public static final String str_messageDialogMessage5 = "再次点击下一步即同意向1060000000000002发送短信以确认购买示例游戏圣剑神曲-英雄传说【";
    public static final String str_messageDialogMessage6 = "】元，不含通信费，客服【4000000000】";
    public static final String str_messageDialogMessage7 = "信息费";
    public static final String str_messageDialogMessage8 = "元（不含通信费），通过短信代收，是否确认购买？";
    public static final String str_messageDialogMessage9 = "确定支付？";
    public static final String str_payMessage1 = "，点击确定将会发送一条";
    public static final String str_payMessage2 = "元短信,不含信息费。";
    public static final String str_payMessage3 = "发送成功!已成功解锁!";
    public static final String str_payMessage4 = "已计过费，";
    public static final String str_payMessage5 = "已购买";
    public static final String str_payFail = "计费短信发送失败，请重新发送";
    public static final String str_messageSendFail = "计费短信发送失败";
    public static final String str_buyTiaozhan = "是否增加挑战次数(每天最多10次)？需消耗钻石";
    public static final String str_buyWeapon1 = "是否花费";
    public static final String str_buyWeapon2 = "钻石购买武器？(额外赠送血瓶)";
    /**
     * str_pvpWin2 and str_pvpLose2 hold identical text but are separate constants, so each must be
     * edited on its own.
     */
    public static final String str_pvpWin = "挑战成功,获得人物经验和金钱";
    public static final String str_pvpWin2 = ",确认返回城镇!";
    public static final String str_pvpLose = "挑战失败,获得人物经验和金钱";
    public static final String str_pvpLose2 = ",确认返回城镇!";
    public static final String str_timeout = "连接超时,请稍后再试!";
    public static final String str_loginWait = "登录中请稍候...";
    public static final String str_loginFail = "网络异常!请检查网络!";
    public static final String str_loginFail2 = "登陆失败!";
    public static final String str_loginSucess = "登录成功!";
    /**
     * str_connectShutDown and str_disconnect hold identical text.
     */
    public static final String str_connectShutDown = "游戏服务器已经断开";
    public static final String str_disconnect = "游戏服务器已经断开";
    public static final String str_sending = "正在发送短信，请勿退出和切出游戏，请勿手动回复短信，否则将无法购买该功能，请耐心等待在游戏中完成所有付费操作。";
    /**
     * Three entries, at indexes 0 to 2. The attack sound codes above follow the same order. The
     * final modifier fixes only the reference, so an element assigned anywhere is seen by every
     * class using this array.
     */
    public static final String[] PlayerName = {"盗贼", "战士", "法师"};
    public static final String str_imageQuality = "画质";
    public static final String str_music = "音乐";
    /**
     * Equals str_closeMusic2 followed by str_closeMusic3, with the same wording split in two, so
     * changing the wording means editing both forms.
     */
    public static final String str_closeMusic1 = "关闭游戏音乐可以提高游戏运行速度";
    public static final String str_closeMusic2 = "关闭游戏音乐可以";
    public static final String str_closeMusic3 = "提高游戏运行速度";
    /**
     * Three entries, at indexes 0 to 2.
     */
    public static final String[] SystemOpiton = {"选项", "帮助说明", "回主菜单"};
    public static final String str_createDialog1 = "请稍后";
    public static final String str_createDialog2 = "正在发送短信(这是第一条)，您将会收到外部短信，请不要切出游戏手动回复短信，请直接点击确认即可，稍后将发送第二条短信";
    public static final String str_createDialog3 = "正在发送短信(这是第二条)，您将会收到外部短信，请不要切出游戏手动回复短信，请直接点击确认即可完成付费。";
    /**
     * Assembled as str_sms1, item name, str_sms2, price, str_sms3, which is the only order in
     * which the brackets close.
     */
    public static final String str_sms1 = "感谢您使用通信账户支付服务，购买【";
    public static final String str_sms2 = "】成功，费用【";
    public static final String str_sms3 = "】元，客服【010-00000000】，按任意键继续";
    /**
     * smsTitleN and smsNameN share a number for the same offer; for example, smsName2 原地复活 matches
     * smsTitle2, whose text contains 原地复活. Titles 10 and 11 are declared after the names but keep
     * the same pairing.
     */
    public static final String str_smsTitle1 = "激活游戏所有关卡，赠送99元人民币大礼包";
    public static final String str_smsTitle2 = "你已经死了，即将损失10%金币和经验，使用原地复活无惩罚，短时间无敌，3次原地复活机会，赠送一万金币";
    public static final String str_smsTitle3 = "立即获得100钻石币，轻松强化合成修炼，神装人物等你来";
    public static final String str_smsTitle4 = "立即连升5级，首次点播赠送双倍经验功能，人物大于94级点播时立即升级到上限99级";
    public static final String str_smsTitle5 = "兑换3万金币，首次点播赠送双倍金钱功能（怪物掉落），让你获取金钱更轻松";
    public static final String str_smsTitle6 = "立即开启高级宝箱";
    public static final String str_smsTitle7 = "立刻获得强力攻击力传奇武器";
    public static final String str_smsTitle8 = "立刻获得强力防御力传奇防具一套";
    public static final String str_smsTitle9 = "立刻获得强力传奇饰品三件";
    public static final String str_smsContent1 = "，仅需信息费2元，需发送1条短信，2元/条(不含通信费)";
    /**
     * Same bracket layout as the messageDialog fragments. str_smsContent3 holds the same text as
     * str_messageDialogMessage3.
     */
    public static final String str_smsContent2 = "尊敬的用户，点击下一步即同意向1060000000000001发送短信以确认购买示例游戏圣剑神曲-英雄传说【";
    public static final String str_smsContent3 = "】，费用为【";
    public static final String str_smsContent4 = "】元，客服【010-00000000】";
    public static final String str_smsContent5 = "再次点击下一步即同意向1060000000000002发送短信以确认购买示例游戏圣剑神曲-英雄传说【";
    public static final String str_smsContent6 = "】元，客服【4000000000】";
    public static final String str_smsName1 = "激活副本";
    public static final String str_smsName2 = "原地复活";
    public static final String str_smsName3 = "钻石礼包";
    public static final String str_smsName4 = "升级礼包";
    public static final String str_smsName5 = "金钱礼包";
    public static final String str_smsName6 = "解锁宝箱";
    public static final String str_smsName7 = "传奇武器";
    public static final String str_smsName8 = "传奇防具";
    public static final String str_smsName9 = "传奇饰品";
    public static final String str_smsName10 = "装备合成";
    public static final String str_smsName11 = "神之怒";
    public static final String str_smsTitle10 = "立即合成装备，武器必出卓越，打造您的神装人物";
    public static final String str_smsTitle11 = "神之怒，立即消灭屏幕内所有的敌人";
    public static final String str_autoMp = "自动补蓝";
    public static final String str_autoHp = "自动补血";
    public static final String str_deleteRecord = "是否删除存档？";
    public static final String str_changeName = "未输入昵称,无法修改!";
    public static final String str_nickname = "昵称更新成功";
    public static final String str_soundEffects = "音效";
    public static final String str_flyPlot = "未开启飞行剧情";
    public static final String str_titlePoint = "成就点数：";
    public static final String str_downLoadPvpListDataFail = "加载PVP失败！";
    public static final String str_sendFail = "用户您好！此手机帐号暂时无法完成通信账户支付，请稍后再试或使用其他支付方式购买，感谢您的支持！详情请咨询4000000000，按任意键继续";
    /**
     * Twelve entries, from index 0 (装备) to index 11 (丢弃).
     */
    public static final String[] ButtonName = {"装备", "加点", "使用", "快捷", "精炼", "镶嵌", "附魔", "合成", "存放", "取出", "说明", "丢弃"};
    public static final String str_upLoadPvpDataFail = "上传用户属性失败！";
    public static final String str_loadDataFail = "加载失败！";
    public static final String str_getPVPTimeFail = "加载服务器时间失败！";
    public static final String str_getPVPBackFail = "加载背包失败！";
    /**
     * Wraps a remaining count: with 3 in between it reads "您还有3次原地复活的机会，是否使用？".
     */
    public static final String str_revive1 = "您还有";
    public static final String str_revive2 = "次原地复活的机会，是否使用？";
    public static final String str_buySoul1 = "是否花费";
    public static final String str_buySoul2 = "钻石购买1万魂？";
    public static final String str_buySucess = "成功购买";
    public static final String str_petname = "艾莫斯";
    public static final String str_skillNotOpen = "该技能尚未开启";
    public static final String str_guide1 = "进入技能菜单";
    public static final String str_guide2 = "选择技能";
    public static final String str_guide3 = "点击使用金币学习技能";
    public static final String str_guide4 = "您也可以使用钻石来学习满一系技能";
    public static final String str_guide5 = "进入铁匠菜单";
    public static final String str_guide6 = "点击选中想合成的装备";
    public static final String str_guide7 = "可以选择打造或者圣光打造";
    public static final String str_guide8 = "进入背包菜单";
    public static final String str_guide9 = "选中装备";
    public static final String str_guide10 = "点击装备打开详细菜单，选择装备按钮";
    public static final String str_guide11 = "进入背包菜单，选择武器";
    public static final String str_guide12 = "点击附魔按钮";
    public static final String str_guide13 = "选择附魔棒，确认";
    public static final String str_guide14 = "进入背包菜单，选择某件装备";
    public static final String str_guide15 = "点击强化按钮来强化装备";
    public static final String str_guide16 = "您也可以使用高级强化功能，它有较高的强化成功率";
    public static final String str_guide17 = "进入属性菜单";
    public static final String str_guide18 = "点击祈祷或圣光祈祷按钮可以洗属性点，圣光祈祷更容易增加属性点";
    public static final String str_guide19 = "这里是可以挑战的怪物名字";
    public static final String str_guide20 = "这里是挑战需要的金钱";
    public static final String str_guide21 = "每次打赢都可以获得一定奖励";
    public static final String str_guide22 = "下面进入战斗界面，你可以等待战斗信息显示完毕或者按右软键直接跳过看结果";
    public static final String str_guide23 = "进入精灵菜单";
    public static final String str_guide24 = "这里可以召唤或者解散精灵";
    public static final String str_guide25 = "这里可选中精灵4属性，确认加点";
    public static final String str_guide26 = "这里可以使用精灵果实，增加精灵属性";
    public static final String str_guide27 = "点击保存按钮保存本次洗点结果，点击取消则属性不变";
    public static final int stageNum = 18;
    public static final int talentNum = 12;
    public static final int talentIndex = 21;
    public static final int nplayerNum = 14;
    /**
     * Declaration order differs from value order (type 1 is listed before id 0); only the assigned
     * numbers matter.
     */
    public static final byte vg_taskData_type = 1;//类型
    public static final byte vg_taskData_id = 0;       //编号
    public static final byte vg_taskData_needID = 2;   //需求id
    public static final byte vg_taskData_num = 3;      //数量
    public static final byte vg_attackData_id = 0;//编号
    /**
     * Values jump from 2 to 12, so a new name between the targets and the exp slot must use a
     * value from 3 to 11 to avoid clashing with the existing ones.
     */
    public static final byte vg_compountData_target1 = 0;//result宝石1
    public static final byte vg_compountData_target2 = 1;//result宝石2
    public static final byte vg_compountData_target3 = 2;//result宝石3
    public static final byte vg_compountData_exp = 12;//奖励经验
    public static final byte vg_compountData_moneyCost = 13;//金币消耗
    public static final byte vg_compountData_moneyProbability = 14;//金币概率
    public static final byte vg_compountData_DiamondsCost = 15;//钻石消耗
    public static final byte vg_compountData_DiamondsProbability = 16;//钻石概率
    public static final byte vg_stageData_name = 0;//名称
    public static final byte vg_stageData_map = 1;//地图编号
    public static final byte vg_stageData_mapX = 2;//X方向可走最大值
    public static final byte vg_stageData_mapY = 3;//Y方向可走最大值
    public static final byte vg_stageData_info = 4;//说明
    public static final byte vg_stageData_weapon1 = 5;//可制造武器1
    public static final byte vg_stageData_weapon2 = 6;//可制造武器2
    public static final byte vg_stageData_weapon3 = 7;//可制造武器3
    public static final byte vg_stageData_weaponPrice = 8;//武器价格
    public static final byte vg_stageData_exp = 9;//奖励经验
    public static final byte vg_stageData_money = 10;//奖励金钱
    public static final byte vg_stageData_soul = 11;//奖励灵魂
    public static final byte vg_stageData_red = 12;
    /**
     * Each group of numbered attributes comes right after its ID slot: statusID 2 before status1
     * to status3 (3 to 5), specialID 8 before special1 and special2 (9, 10), and suitStatusID 18
     * before suitStatus1 and suitStatus2 (19, 20).
     */
    public static final byte vg_furnishmentData_name = 0; //名称
    public static final byte vg_furnishmentData_type = 1; //类型
    public static final byte vg_furnishmentData_statusID = 2; //属性
    public static final byte vg_furnishmentData_status1 = 3;  //属性1
    public static final byte vg_furnishmentData_status2 = 4;  //属性2
    public static final byte vg_furnishmentData_status3 = 5;  //属性3
    public static final byte vg_furnishmentData_atk = 6; //攻击
    public static final byte vg_furnishmentData_def = 7; //防御
    public static final byte vg_furnishmentData_specialID = 8;  //特技编号
    public static final byte vg_furnishmentData_special1 = 9;  //特技1
    public static final byte vg_furnishmentData_special2 = 10; //特技2
    public static final byte vg_furnishmentData_price = 11; //价格
    public static final byte vg_furnishmentData_shop = 12; //商店
    public static final byte vg_furnishmentData_itemLevel = 13; //等级
    public static final byte vg_furnishmentData_icon = 14; //显示编号
    public static final byte vg_furnishmentData_changeEquip = 15; //合成装备
    public static final byte vg_furnishmentData_suitNum = 16; //套装数量
    public static final byte vg_furnishmentData_suitID = 17; //套装编号
    public static final byte vg_furnishmentData_suitStatusID = 18;  //属性
    public static final byte vg_furnishmentData_suitStatus1 = 19;  //属性1
    public static final byte vg_furnishmentData_suitStatus2 = 20;  //属性2
    public static final byte vg_furnishmentData_hole = 21; //孔数
    public static final byte vg_furnishmentData_occupationLimit = 22; //职业限制
    public static final byte vg_furnishmentData_levelLimit = 23; //等级限制
    /**
     * Unlike vg_taskData_id at 0, the id here sits at 1, behind the name.
     */
    public static final byte vg_itemData_name = 0; //名称
    public static final byte vg_itemData_id = 1; //编号
    public static final byte vg_itemData_type = 2; //类型
    public static final byte vg_itemData_price = 3; //价格
    public static final byte vg_itemData_range = 4; //范围
    public static final byte vg_itemData_shop = 5; //商店
    public static final byte vg_itemData_icon = 6; //显示编号
    public static final byte vg_talentData_name = 0; //技能名称
    public static final byte vg_talentData_type = 1; //职业
    public static final byte vg_talentData_needLevel = 2; //需求玩家等级
    public static final byte vg_talentData_detail = 3; //天赋详细
    public static final byte vg_petData_name = 0; //角色名称
    public static final byte vg_petData_type = 1; //职业
    public static final byte vg_petData_price = 2; //市场价格
    public static final byte vg_petData_shop = 3; //商店数
    public static final byte vg_petData_itemLevel = 4; //购买等级
    public static final byte vg_petData_addLevel = 5; //加点数数
    /**
     * The four add values use the same order as str, agi, vit and spi in vg_characterData, but two
     * higher: addStr is 6 where vg_characterData_str is 4.
     */
    public static final byte vg_petData_addStr = 6; //力量
    public static final byte vg_petData_addAgi = 7; //敏捷
    public static final byte vg_petData_addVit = 8; //体力
    public static final byte vg_petData_addSpi = 9; //精神
    public static final byte vg_petData_icon = 10; //图标
    /**
     * Thirty-one values, from 0 to 30, without gaps.
     */
    public static final byte vg_characterData_name = 0; //角色名称
    public static final byte vg_characterData_type = 1;   //职业
    public static final byte vg_characterData_hp = 2;   //hp
    public static final byte vg_characterData_mp = 3;   //mp
    public static final byte vg_characterData_str = 4;  //力量
    public static final byte vg_characterData_agi = 5;  //敏捷
    public static final byte vg_characterData_vit = 6;  //体力
    public static final byte vg_characterData_spi = 7;   //精神
    public static final byte vg_characterData_atkMin = 8;//攻击力最小
    public static final byte vg_characterData_atkMax = 9;//攻击力最大
    public static final byte vg_characterData_def = 10;   //防御力
    public static final byte vg_characterData_view = 11;   //视野
    public static final byte vg_characterData_atkFreq = 12;   //攻击频率
    public static final byte vg_characterData_moveSpeed = 13;   //移动速度
    /**
     * Each name ends in two digits a and b, and its value is 14 + 3 × (a − 1) + (b − 1). For
     * example, downgoods32 gives 14 + 6 + 1 = 21. Go by these digits, since the inline notes on
     * the 3x and 4x rows repeat those on the 1x and 2x rows.
     */
    public static final byte vg_characterData_downgoods11 = 14;   //掉落物品1
    public static final byte vg_characterData_downgoods12 = 15;   //掉落物品2
    public static final byte vg_characterData_downgoods13 = 16;   //掉落物品3
    public static final byte vg_characterData_downgoods21 = 17;   //掉落物品1-2
    public static final byte vg_characterData_downgoods22 = 18;   //掉落物品2-2
    public static final byte vg_characterData_downgoods23 = 19;   //掉落物品3-2
    public static final byte vg_characterData_downgoods31 = 20;   //掉落物品1
    public static final byte vg_characterData_downgoods32 = 21;   //掉落物品2
    public static final byte vg_characterData_downgoods33 = 22;   //掉落物品3
    public static final byte vg_characterData_downgoods41 = 23;   //掉落物品1-2
    public static final byte vg_characterData_downgoods42 = 24;   //掉落物品2-2
    public static final byte vg_characterData_downgoods43 = 25;   //掉落物品3-2
    public static final byte vg_characterData_exp = 26;   //经验
    public static final byte vg_characterData_cri = 27;   //暴击
    public static final byte vg_characterData_atkMode = 28; //攻击模式
    public static final byte vg_characterData_skill = 29; //技能
    public static final byte vg_characterData_money = 30; //金钱
    public static final byte vg_potionsData_name = 0; //名称
    public static final byte vg_potionsData_type = 1;   //职业
    /**
     * vg_potionsData_statusN equals N + 1, covering 2 to 10 for status1 to status9.
     */
    public static final byte vg_potionsData_status1 = 2;   //属性1
    public static final byte vg_potionsData_status2 = 3;   //属性2
    public static final byte vg_potionsData_status3 = 4;   //属性3
    public static final byte vg_potionsData_status4 = 5;   //属性4
    public static final byte vg_potionsData_status5 = 6;   //属性5
    public static final byte vg_potionsData_status6 = 7;   //属性6
    public static final byte vg_potionsData_status7 = 8;   //属性7
    public static final byte vg_potionsData_status8 = 9;   //属性8
    public static final byte vg_potionsData_status9 = 10;   //属性9
    public static final byte vg_potionsData_price = 11;//价格
    public static final byte vg_potionsData_shop = 12;//商店
    public static final byte vg_potionsData_itemLevel = 13;//购买等级
    public static final byte vg_potionsData_icon = 14; //图标
    /**
     * Eleven values, from 0 to 10, without gaps.
     */
    public static final byte vg_skillData_name = 0; //技能名称
    public static final byte vg_skillData_type = 1; //技能类型
    public static final byte vg_skillData_needLevel = 2; //需求玩家等级
    public static final byte vg_skillData_takeMp = 3; //mp消耗
    public static final byte vg_skillData_cd = 4; //cd
    public static final byte vg_skillData_branch = 5; //分支编号
    public static final byte vg_skillData_key = 6; //绑定按键
    public static final byte vg_skillData_detail = 7; //技能详细
    public static final byte vg_skillData_open = 8; //技能是否开启
    public static final byte vg_skillData_level = 9; //技能等级
    public static final byte vg_skillData_lastSkill = 10; //技能从属
    /**
     * Thirty-eight entries, the same count as nTitleInfo. Entry i of each array describes the same
     * title; for example, index 5 is 小商人 here and 收集5千金币 there.
     */
    public static final String[] nTitleName = {"小试身手", "怪物猎人", "精锐老兵", "杀戮大师", "战斗之神", "小商人", "大财主", "大陆富翁",
            "财力无双", "富甲天下", "初心者", "战士", "精英", "勇者", "英雄", "神", "我爱番茄酱", "健康蓝莓汁", "吸魂人", "吸魂大师", "神器使者", "土匪克星",
            "邪恶收割者", "切勿弑君", "秘境守护者", "高山守护者", "云海守护者", "英雄救美", "这周我最强", "战栗时刻", "最高试炼", "最后的托付", "再一个千年", "狂风咆哮",
            "七星之巅", "深邃之翡翠", "勇闯魔城", "迷雾后的秘密"};
    /**
     * Must stay the same length and order as nTitleName. An entry added to only one array leaves
     * an index with no partner, and reading that index from the shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] nTitleInfo = {"杀死20个怪物", "杀死100个怪物", "杀死500个怪物", "杀死1000个怪物", "杀死10000个怪物", "收集5千金币", "收集3万金币",
            "收集20万金币", "收集100万金币", "收集500万金币", "达到10级", "达到30级", "达到50级", "达到70级", "达到85级", "达到99级", "使用999瓶红色药水",
            "使用999瓶蓝色药水", "拥有10000魂", "拥有99999魂", "获得一把地图武器", "击败强盗首领莫格", "击败黑暗精灵", "击败菲利普", "击败守护者达娜",
            "击败守护者蒙克", "击败守护者海尔嘉", "击败燃烧甲兽", "击败超鸭三兄弟", "击败奈亚斯", "击败女武神", "击败布洛琪", "击败雷帝斯",
            "完成呼啸之山的冒险", "完成七星之塔的冒险", "完成翡翠森林的冒险", "完成黑色之城的冒险", "完成云雾之巅的冒险"};

}
