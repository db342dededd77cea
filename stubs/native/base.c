/* Plain stand-in for the game's native library libbase: it keeps what the game
 * hands over, counts calls, and writes the counts back into BaseProjectActivity. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define ACT(name) Java_cn_allerix_hunter_duohe_BaseProjectActivity_##name

static void set_int(JNIEnv *env, jobject self, const char *field, jint value)
{
	jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), field, "I");
	if (id != NULL) /* otherwise NoSuchFieldError is pending for the caller */
		(*env)->SetIntField(env, self, id, value);
}

/* Each Get...Times counts its own calls and writes the count into the field
 * its Track method reports. */
#define COUNTED(name, field) \
	JNIEXPORT void JNICALL ACT(name)(JNIEnv *env, jobject self) \
	{ static jint calls; set_int(env, self, field, ++calls); }

COUNTED(GetLunDunLevelOneTimes, "event_id")
COUNTED(GetLunDunLevelTwoTimes, "event_idTwo")
COUNTED(GetLunDunLevelThreeTimes, "event_idThree")
COUNTED(GetLunDunLevelFourTimes, "event_idFour")
COUNTED(GetLunDunLevelFiveTimes, "event_idFive")
COUNTED(GetLunDunLevelEndLessTimes, "event_idSix")
COUNTED(GetLunDunLevelOneReviveTimes, "event_idSixteen")
COUNTED(GetLunDunLevelTwoReviveTimes, "event_idSeventeen")
COUNTED(GetLunDunLevelThreeReviveTimes, "event_idEightteen")
COUNTED(GetLunDunLevelFourReviveTimes, "event_idNineteen")
COUNTED(GetLunDunLevelFiveReviveTimes, "event_idTwenty")
COUNTED(GetLunDunLevelEndlessReviveTimes, "event_idTwentyOne")
COUNTED(GetNiuYueLevelOneTimes, "event_idSeven")
COUNTED(GetNiuYueLevelTwoTimes, "event_idEight")
COUNTED(GetNiuYueLevelThreeTimes, "event_idNine")
COUNTED(GetNiuYueLevelFourTimes, "event_idTen")
COUNTED(GetNiuYueLevelFiveTimes, "event_idEleven")
COUNTED(GetNiuYueLevelEndLessTimes, "event_idSixty")
COUNTED(GetNiuYueLevelOneReviveTimes, "event_idTwentyTwo")
COUNTED(GetNiuYueLevelTwoReviveTimes, "event_idTwentyThree")
COUNTED(GetNiuYueLevelThreeReviveTimes, "event_idTwentyFour")
COUNTED(GetNiuYueLevelFourReviveTimes, "event_idTwentyFive")
COUNTED(GetNiuYueLevelFiveReviveTimes, "event_idTwentySix")
COUNTED(GetNiuYueLevelEndLessReviveTimes, "event_idSeventy")
COUNTED(GetXuTieShiDaojiuTimes, "event_idTwelve")
COUNTED(GetJinBiDaojiuTimes, "event_idThirteen")
COUNTED(GetWuDiDaojiuTimes, "event_idFourteen")
COUNTED(GetJiaSuDaojiuTimes, "event_idFifteen")
COUNTED(GetBuyThreeYuanTimes, "event_idBuy_3yuan")
COUNTED(GetBuyFiveYuanTimes, "event_idBuy_5yuan")
COUNTED(GetBuyTenYuanTimes, "event_idBuy_10yuan")
COUNTED(GetBuyThirtyYuanTimes, "event_idBuy_30yuan")
COUNTED(GetOutUnlockLevelTimes, "event_idBuy_UnlockLevel")

/* the message number comes from BASE_MESSAGE_NUM (0 when unset) */
JNIEXPORT void JNICALL ACT(setMessageNum)(JNIEnv *env, jobject self)
{
	const char *num = getenv("BASE_MESSAGE_NUM");
	set_int(env, self, "m_nMessageNum", num != NULL ? atoi(num) : 0);
}

static jint share_weibo_calls;

JNIEXPORT void JNICALL ACT(SetShareWeiBo)(JNIEnv *env, jobject self)
{
	share_weibo_calls++;
}

/* strings handed over by the game; has == 0 until the first one */
struct kept { int has; char text[4096]; };
static struct kept kept_name, kept_copy_date, kept_imei;

static void keep(JNIEnv *env, jstring s, struct kept *k)
{
	const char *utf;
	size_t len;
	if (s == NULL)
		return;
	utf = (*env)->GetStringUTFChars(env, s, NULL);
	if (utf == NULL)
		return;
	len = strlen(utf);
	if (len >= sizeof k->text) { /* truncate, but not inside a character */
		len = sizeof k->text - 1;
		while (len > 0 && ((unsigned char)utf[len] & 0xC0) == 0x80)
			len--;
	}
	memcpy(k->text, utf, len);
	k->text[len] = '\0';
	k->has = 1;
	(*env)->ReleaseStringUTFChars(env, s, utf);
}

JNIEXPORT void JNICALL ACT(GetNAME)(JNIEnv *env, jobject self, jstring s) { keep(env, s, &kept_name); }
JNIEXPORT void JNICALL ACT(GetCopyDate)(JNIEnv *env, jobject self, jstring s) { keep(env, s, &kept_copy_date); }
JNIEXPORT void JNICALL ACT(GetIMEI)(JNIEnv *env, jobject self, jstring s) { keep(env, s, &kept_imei); }

/* SensorJNISample: the last accelerometer reading */
static jfloat accel[3];

JNIEXPORT void JNICALL Java_cn_allerix_hunter_duohe_SensorJNISample_nativeAccelerometer(
		JNIEnv *env, jobject self, jfloat x, jfloat y, jfloat z)
{
	accel[0] = x;
	accel[1] = y;
	accel[2] = z;
}

/* read-back for tests: stubs.BaseNatives */
static jstring kept_string(JNIEnv *env, const struct kept *k)
{
	return k->has ? (*env)->NewStringUTF(env, k->text) : NULL;
}

JNIEXPORT jstring JNICALL Java_stubs_BaseNatives_name(JNIEnv *env, jclass cls) { return kept_string(env, &kept_name); }
JNIEXPORT jstring JNICALL Java_stubs_BaseNatives_copyDate(JNIEnv *env, jclass cls) { return kept_string(env, &kept_copy_date); }
JNIEXPORT jstring JNICALL Java_stubs_BaseNatives_imei(JNIEnv *env, jclass cls) { return kept_string(env, &kept_imei); }

JNIEXPORT jfloatArray JNICALL Java_stubs_BaseNatives_accel(JNIEnv *env, jclass cls)
{
	jfloatArray out = (*env)->NewFloatArray(env, 3);
	if (out != NULL)
		(*env)->SetFloatArrayRegion(env, out, 0, 3, accel);
	return out;
}
