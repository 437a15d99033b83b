/*
 * Collects the web-service addresses the app calls as string constants, and nearly all of them are
 * built by appending a script name to Server_Domain. Most end in "?" so a caller can append query
 * parameters directly, but a few end at the script name and two are written out in full instead of
 * being derived. Every field is a static final String built only from literals and other such
 * constants, so each is a compile-time constant. Java copies such constants into the classes that
 * use them, so a change here reaches callers only when they are recompiled too.
 */
package com.Welveno.game.KMK.Util;

public class URL {
	
	/**
	 * Base for every derived address below. It ends in "/" so each script name can be appended
	 * without a separator; for example, Server_Domain + "buyTicket.php?" gives the BUY_TICKETS
	 * address.
	 */
	public static final String Server_Domain = "https://game-api.example/webservice/";
	public static final String BUY_TICKETS =  Server_Domain+"buyTicket.php?";
	public static final String RedeemCoupon =  Server_Domain+"redeem_ticket.php?";
	public static final String BUY_BOOSTERS =  Server_Domain+"buyBoosters.php?";
	public static final String MyStatistics =  Server_Domain+"myStatistics.php?";
	public static final String SearchFriend = Server_Domain+"searchfriends.php?";
	public static final String SearchCity =  Server_Domain+"city.php?";
	public static final String ChallengeFriends =  Server_Domain+"challengeFriends.php?";
	public static final String AcceptFriendrequest =  Server_Domain+"acceptFriendrequest.php?";
	public static final String SendFriendrequest =  Server_Domain+"sendFriendrequest.php?";
	public static final String GIFTS_COINS = Server_Domain+"giftCoins.php?";
	public static final String GiftBoosterViaFrienId = Server_Domain+"giftBooster.php?";
	
	public static final String GiftCouponViaEmail = Server_Domain+"giftCouponViaEmail.php?";
	public static final String GiftCouponViaFrienId = Server_Domain+"giftCoupon.php?";
	public static final String FetchQuestions =  Server_Domain+"fetchquestions.php?";
	public static final String CreateRoom  = Server_Domain+"createRoom.php?";
	public static final String CreateProfile  = Server_Domain+"insertprofileuser.php?";
	public static final String RegisterUser  = Server_Domain+"insertuser.php?";
	public static final String Delete_profile_pic = Server_Domain+"removeProfilePicture.php?";
	/**
	 * Has no trailing "?", unlike most entries, so a caller that appends a query string here must
	 * supply the "?" itself.
	 */
	public static final String Update_Profile  = Server_Domain+"updateProfileUser.php";
	public static final String GetProfile  = Server_Domain+"fetchusername.php?";
	public static final String RandomUsers  = Server_Domain+"findRandomUser.php?";
	public static final String SendInvite  = Server_Domain+"sendInvite.php?";
	public static final String GetTempFriends  = Server_Domain+"getTempFriends.php?";
	public static final String HistoryGame_Data  = Server_Domain+"fetchGameplayhistory.php?";
	public static final String HistoryCategory  = Server_Domain+"getCategoryplayedbyuser.php?";
	public static final String HistoryCategory_Game  = Server_Domain+"getGamehistoryofuserbysubcategory.php?";
	/**
	 * Fetchactiveuser and CheckActiveUser name the same script and differ only in the trailing
	 * "?".
	 */
	public static final String Fetchactiveuser = Server_Domain+"fetchactiveuser.php?";
	public static final String CheckActiveUser = Server_Domain+"fetchactiveuser.php";
	public static final String Close_Random_Room = Server_Domain+"closeRoom.php?";
	public static final String Get_statistic_board= Server_Domain+"userStatistics.php?";
	/**
	 * Game_Over and GamePlayHistory reach different scripts (endgame1.php and endgame.php), so the
	 * two are not interchangeable.
	 */
	public static final String Game_Over = Server_Domain+"endgame1.php?";
	public static final String AcceptChallenge = Server_Domain+"acceptChallenge.php?";
	public static final String ChallengeGroup =  Server_Domain+"challengeGroup.php?";
	public static final String Remove_Invite_Coine =  Server_Domain+"wipeInviteNotification.php?";
	
	public static final String Rematch_random =  Server_Domain+"rematchRandom.php?";
	public static final String Rematch_Challenge =  Server_Domain+"rematchChallengeFriends.php?";
	
	public static final String SendPush =  Server_Domain+"sendPush.php?";
	public static final String Remove_GiftCoin =  Server_Domain+"wipeBoosterFromNotification.php?";
	
	public static final String GroupDetails =  Server_Domain+"viewGroup.php?";
	public static final String GroupDelete =  Server_Domain+"deleteGroup.php?";
	public static final String GroupEdit =  Server_Domain+"editGroup.php?";
	public static final String Create_group =  Server_Domain+"createGroup.php?";
	
	public static final String MainCategories = Server_Domain+"getmaincategory.php?";
	public static final String SubCategories = Server_Domain+"getsubcategory.php?";
	/**
	 * Overall_Leaderboard, UpdateOnline and ServerTime end at the script name with no "?".
	 */
	public static final String Overall_Leaderboard = Server_Domain+"leaderboardOverall.php";
	public static final String UpdateOnline = Server_Domain+"updateStatus.php";
	public static final String ServerTime = Server_Domain+"currentDateTime.php";
	public static final String Resen_OTP = Server_Domain+"resendOTP.php?";
	public static final String Submit_OTP = Server_Domain+"validateOTP.php?";
	public static final String SendOTPviaEmail = Server_Domain+"sendOTPviaEmail.php?";
	public static final String GamePlayHistory  = Server_Domain+"endgame.php";
	public static final String LeaderboardCategoryWise  = Server_Domain+"leaderboardCategoryWise.php?";
	public static final String Purchase_Schemes  = Server_Domain+"purchase_schemes.php?";
	public static final String UpdateGoogleID = Server_Domain + "insertfbgooglelogin.php?";
	
	public static final String finaleEnd = Server_Domain + "endFinale.php?";
	public static final String Status_on_off_line = Server_Domain + "updateOnlineStatus.php?";
    public static final String Notification_Setting = Server_Domain + "setNotifications.php?";
	public static final String finaleWinner = Server_Domain + "finaleWinner.php?";
	public static final String ClaimReward = Server_Domain + "finaleWinnerDetails.php?";
	public static final String MyPurchases = Server_Domain + "myPurchases.php?";
	public static final String GenerateToken = Server_Domain + "generateToken.php?";
	public static final String KMKThoughts = Server_Domain + "thought.php?";
	
	public static final String Product_Schemes = Server_Domain+"schemes.php?";
	public static final String GET_StoreDetails = Server_Domain+"productScheme.php?";
	/**
	 * Not derived from Server_Domain: it names a fixed document on a separate host, so changing
	 * Server_Domain leaves it unchanged.
	 */
	public static final String DownloadUploadFinaleMeter = "http://media-host.example/stest/sample.pdf";
	public static final String BannerHitting = Server_Domain+"trackEvents.php?";
	
	/**
	 * Spelled out in full rather than built from Server_Domain, so it keeps pointing at the same
	 * host if Server_Domain changes. It also has no trailing "?".
	 */
	public static final String finale_Questions="https://game-api.example/webservice/fetchFinaleQuestions.php";
	public static final String WeekendFinale = Server_Domain + "weekendFinale.php?";
	public static final String Flag_send=Server_Domain + "flagQuestion.php?";
	public static final String Bot_Profile= Server_Domain + "bot.php?";
	
}
