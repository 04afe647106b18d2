/*
 * Defines the fixed set of result codes, each pairing a number with a Chinese user-facing message.
 * Two lookups map a number back to its message or constant by scanning values() in declaration
 * order and returning null when nothing matches.
 */
package com.melrerex.xiaoshengchu.error;

public enum ErrorCode {

	/** 返回成功 **/
	OK(0, "成功"),
	/** 请求出错 **/
	Error(2, "请求失败"),
	/** 网络 **/
	NetWorkError(3, "网络出错"),
	/** 登录及注册 **/
	MobileError(3001, "手机号码有误"),
	CaptchaError(3002, "验证码有误"),
	TokenExpire(3003, "未登录或token过期"),
	EmailExitst(3004, "邮箱已经存在"),
	MobileExitst(3005, "手机号码已经存在"),
	PasswordError(3006, "帐户或者密码有误"),
	CaptchaError2(3007, "短信验证码有误"),
	OldPasswordError(3008, "原密码错误"),
	DeviceIdEmpty(3009, "设备标识不能为空"),
	CannotFindEmail(3010, "找不到该邮箱地址"),
	AvatarEmpty(3011, "上传的头像不能为空"),
	DeviceIdEmpty2(3012, "设备标识不能为空"),
	PasswordError2(3014, "密码有误"),
	EmailError2(3015, "邮箱有误"),
	YesExist(3016, "帐户已存在"),
	NotExist(3017, "帐户不存在"),
	CaptchaOverdue(3018, "验证码过期"),
	CaptchaSafeError(3021, "请求太多，超出次数限制！"),
	/** 下载试卷报错 **/
	PaperNotEXIST(4001, "试卷不存在"),
	EmailError(4002, "接收试卷的邮箱地址有误"),
	NeedGranted(4003, "下载超出3次,需要完善个人信息"),
	/** 反馈 **/
	FeedbackContentEmpty(5001, "反馈内容不能为空"),
	/** 提问内容 **/
	QuestionEmpty(6001, "提问内容和图片不能同时为空"),
	QuestionNotEXIST(6002, "提问不存在"),
	GradeAuth(8003, "年级限制"),
	/** 课程 **/
	CourseIsInvalid(7001, "课程已下线"),
	CourseParamsError(7002, "参数错误"),
	CourseInCar(7003, "该商品已经存在于购物车"),
	CourseNotInCar(7004, "购物车里面没有课程"),
	CourseDeleteInCar(7005, "删除购物车里面的课程失败"),
	CourseOneToOneDeleteInCar(7006, "修改购物车里一对一课程讲数失败"),
	SubmitOrderError(7007, "提交订单失败"),
	OrderError(7008, "订单无效"),
	OrderNotExist(7009, "没有订单"),
	ClassNotExist(7010, "班级不存在"),
	AccessTokenError(7011, "验证失败"),
	JoinError(7012, "该课程已结束"),
	NotJoinError(7013, "该课程不能插班"),
	AlreadyYuyueError(7014, "您已参与1对1免费体验课程"),
	GoodsNotPay(7016,"该商品尚未支付"),
	GoodsAleadyRefund(7017,"该商品已成功退款"),
	GoodsCannotCancel(7018,"该商品不能退款"),
	/** 资讯 **/
	NewsNotNull(10001, "文章id不能为空"),
	/** 评论 **/
	CommentClassNotNull(11001, "类型不能为空"),
	CommentNotNull(11002, "评论内容不能为空"),
	/** 视频播放 **/
	VideoNotBuy(13001, "用户每购买"),
	VideoError(13002, "课程有效期已过"),
	VideoNotUp(13003, "视频暂未上线"),;

	private int code;

	private String message;

	private ErrorCode(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Enum constants are single shared instances, so this setter and setMessage change the value
	 * seen by every user of the constant for the rest of the run. This can also make two constants
	 * share a code.
	 */
	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * 获取错误信息
	 */
	public String getMessage(int code) {
		// The receiver is ignored: any constant can be used to look up any code. The first match
		// in declaration order wins.
		for (ErrorCode c : ErrorCode.values()) {
			if (c.getCode() == code) {
				return c.message;
			}
		}
		return null;
	}

	public static ErrorCode getErrorCode(int code) {
		// Example: getErrorCode(7003) returns CourseInCar, while getErrorCode(1) falls through to
		// null because no constant carries 1.
		for (ErrorCode c : ErrorCode.values()) {
			if (c.getCode() == code) {
				return c;
			}
		}
		return null;
	}
	
}
