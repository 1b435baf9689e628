/*
 * Stand-in for libjniwrapper, the maker's native SIP engine: the natives of
 * valnorel.CallManagerNative and valnorel.AudioLatencyListener that the Java side calls.
 * No SIP traffic, no sockets, no audio and no threads of its own. It keeps what it is given in
 * small tables and, from processEvents(), reports what an engine whose registrations and calls
 * succeed would report; a TLS server's self-signed certificate is refused until it is trusted.
 * Licence activation is always refused.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <time.h>

#define NATIVE(ret, name, ...) \
	JNIEXPORT ret JNICALL Java_valnorel_CallManagerNative_##name(JNIEnv *env, jobject self, ##__VA_ARGS__)

/* Guards every table below. Natives come from many Java threads; callbacks run unlocked. */
static pthread_mutex_t mutex = PTHREAD_RECURSIVE_MUTEX_INITIALIZER_NP;

static void lock(void) { pthread_mutex_lock(&mutex); }
static void unlock(void) { pthread_mutex_unlock(&mutex); }

/* ---- settings, listeners and codecs: one row per setter, id (-1 = global) and key ---- */

struct setting {
	const char *name;
	int id;
	char key[64];
	char value[256];
};

static struct setting *settings;
static int n_settings, max_settings;

static struct setting *find_setting(const char *name, int id, const char *key)
{
	for (int i = 0; i < n_settings; i++)
		if (!strcmp(settings[i].name, name) && settings[i].id == id && !strcmp(settings[i].key, key))
			return &settings[i];
	return NULL;
}

/* Stores a printf-formatted value under name, id and key (NULL key = ""). */
static void keep(const char *name, int id, const char *key, const char *fmt, ...)
{
	va_list ap;
	struct setting *s;

	lock();
	key = key ? key : "";
	s = find_setting(name, id, key);
	if (!s) {
		if (n_settings == max_settings) {
			max_settings = max_settings ? 2 * max_settings : 64;
			settings = realloc(settings, max_settings * sizeof *settings);
		}
		s = &settings[n_settings++];
		s->name = name;
		s->id = id;
		snprintf(s->key, sizeof s->key, "%s", key);
	}
	va_start(ap, fmt);
	vsnprintf(s->value, sizeof s->value, fmt, ap);
	va_end(ap);
	unlock();
}

/* Removes the rows that match; a NULL name or key matches any. */
static void forget(const char *name, int id, const char *key)
{
	lock();
	for (int i = n_settings - 1; i >= 0; i--) {
		struct setting *s = &settings[i];
		if ((!name || !strcmp(s->name, name)) && s->id == id && (!key || !strcmp(s->key, key))) {
			memmove(s, s + 1, (n_settings - i - 1) * sizeof *s);
			n_settings--;
		}
	}
	unlock();
}

static int kept_int(const char *name, int id, int fallback)
{
	struct setting *s;
	int value;

	lock();
	s = find_setting(name, id, "");
	value = s ? atoi(s->value) : fallback;
	unlock();
	return value;
}

/* The first codec of a user (else the global list) that carries audio. */
static const char *first_codec(int user)
{
	for (int id = user;; id = -1) {
		for (int i = 0; i < n_settings; i++)
			if (!strcmp(settings[i].name, "codec") && settings[i].id == id
					&& strcmp(settings[i].key, "CODEC_TEL_EVENT"))
				return settings[i].key;
		if (id == -1)
			return "CODEC_PCMU";
	}
}

/* ---- users (makeCall), probes (checkCredentials), calls and message contacts ---- */

enum { USER = 1, PROBE, CALL, CONTACT };
enum { CALLING = 1, RINGING, CONNECTED, HELD, INCOMING };

struct object {
	int id, kind, user, state, registered, release_pending, wanted;
	time_t registered_at;
	char name[128], host[128];
};

static struct object objects[128];
static int next_id = 1;

static struct object *find(int id, int kind)
{
	for (int i = 0; i < (int) (sizeof objects / sizeof *objects); i++)
		if (objects[i].kind == kind && objects[i].id == id)
			return &objects[i];
	return NULL;
}

/* A new object with a fresh id in a free (all-zero) slot, or NULL when the table is full. */
static struct object *add(int kind, int user, const char *name, const char *host)
{
	struct object *o = find(0, 0);

	if (o) {
		memset(o, 0, sizeof *o);
		o->id = next_id++;
		o->kind = kind;
		o->user = user;
		snprintf(o->name, sizeof o->name, "%s", name);
		snprintf(o->host, sizeof o->host, "%s", host);
	}
	return o;
}

static void drop(struct object *o)
{
	forget(NULL, o->id, NULL);
	memset(o, 0, sizeof *o);
}

static time_t now(void)
{
	struct timespec ts;

	clock_gettime(CLOCK_MONOTONIC, &ts);
	return ts.tv_sec;
}

/* ---- events, delivered in order by processEvents() ---- */

enum {
	EV_REGISTERED = 1, EV_UNREGISTERED, EV_CALL_CREATED, EV_RINGING, EV_CONNECTED, EV_HELD,
	EV_RESUMED, EV_ENDED, EV_MESSAGE_SENT, EV_ACTIVATION_REFUSED, EV_PROBE_OK, EV_TONE_SENT,
	EV_DTMF_SENT, EV_MESSAGE_FAILED
};

struct event {
	struct event *next;
	int kind, a, b, c;
	char text[128];
	int len;
	char *data;
};

static struct event *head, *tail;

static void post(int kind, int a, int b, int c, const char *text, const char *data, int len)
{
	struct event *e = calloc(1, sizeof *e);

	e->kind = kind;
	e->a = a;
	e->b = b;
	e->c = c;
	snprintf(e->text, sizeof e->text, "%s", text ? text : "");
	if (data) {
		e->data = malloc(len);
		memcpy(e->data, data, len);
		e->len = len;
	}
	lock();
	if (tail)
		tail->next = e;
	else
		head = e;
	tail = e;
	unlock();
}

/* ---- JNI helpers ---- */

/* Copies a Java string (null gives "") into buf. */
static char *str(JNIEnv *env, jstring js, char *buf, size_t size)
{
	buf[0] = 0;
	if (js) {
		const char *s = (*env)->GetStringUTFChars(env, js, NULL);
		snprintf(buf, size, "%s", s);
		(*env)->ReleaseStringUTFChars(env, js, s);
	}
	return buf;
}

/* The constant name of a Java enum value (null gives ""). */
static char *enum_name(JNIEnv *env, jobject value, char *buf, size_t size)
{
	buf[0] = 0;
	if (value) {
		jclass cls = (*env)->FindClass(env, "java/lang/Enum");
		jmethodID name = (*env)->GetMethodID(env, cls, "name", "()Ljava/lang/String;");
		jstring text = (*env)->CallObjectMethod(env, value, name);

		if (!(*env)->ExceptionCheck(env))
			str(env, text, buf, size);
	}
	return buf;
}

static jobject enum_value(JNIEnv *env, const char *cls, const char *name)
{
	char sig[128];
	jclass c = (*env)->FindClass(env, cls);

	snprintf(sig, sizeof sig, "L%s;", cls);
	return (*env)->GetStaticObjectField(env, c, (*env)->GetStaticFieldID(env, c, name, sig));
}

static void append(JNIEnv *env, jobject sb, int number)
{
	char text[16];
	jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, sb), "append",
			"(Ljava/lang/String;)Ljava/lang/StringBuffer;");

	snprintf(text, sizeof text, "%d", number);
	(*env)->CallObjectMethod(env, sb, m, (*env)->NewStringUTF(env, text));
}

static void fail(JNIEnv *env, const char *cls, const char *message)
{
	(*env)->ThrowNew(env, (*env)->FindClass(env, cls), message);
}

/* Calls a void callback method on the engine object. */
static void call(JNIEnv *env, jobject self, const char *name, const char *sig, ...)
{
	va_list ap;
	jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), name, sig);

	if (!m)
		return;
	va_start(ap, sig);
	(*env)->CallVoidMethodV(env, self, m, ap);
	va_end(ap);
}

/* The certificate a TLS server presents for its host; setCertificate with it trusts the host. */
static int server_certificate(const char *host, char *buf, size_t size)
{
	return snprintf(buf, size, "-----BEGIN CERTIFICATE-----\nCN=%s\n-----END CERTIFICATE-----\n", host);
}

/* A TLS user whose host is not trusted: its server's certificate is refused. */
static int untrusted(struct object *o)
{
	struct setting *s = find_setting("setMessageListener", o->id, "");

	return s && !strcmp(s->value, "E_TRANSPORT_TLS") && !find_setting("trusted", -1, o->host);
}

/* onSecureCertError for the host's self-signed certificate (issuer unknown), then the user's
 * registration fails: the callback's error mask, subject, issuer, validity, expected name, token
 * and certificate. */
static void report_tls_error(JNIEnv *env, jobject self, int user, const char *host)
{
	char subject[160], cert[300];
	int len = server_certificate(host, cert, sizeof cert);
	jbyteArray data = (*env)->NewByteArray(env, len);

	snprintf(subject, sizeof subject, "CN=%s", host);
	(*env)->SetByteArrayRegion(env, data, 0, len, (const jbyte *) cert);
	call(env, self, "onSevenStrings", "(ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;"
			"Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;[B)V", 1,
			(*env)->NewStringUTF(env, subject), (*env)->NewStringUTF(env, subject),
			(*env)->NewStringUTF(env, "Jan  1 00:00:00 2024 GMT"),
			(*env)->NewStringUTF(env, "Jan  1 00:00:00 2034 GMT"), (*env)->NewStringUTF(env, host),
			(*env)->NewStringUTF(env, ""), data);
	if (!(*env)->ExceptionCheck(env))
		call(env, self, "onTriple", "(III)V", user, 0, 38);
}

static void deliver(JNIEnv *env, jobject self, struct event *e)
{
	struct object *o;
	char text[300] = "";
	int expiry = 0, ok, tls = 0;
	jbyteArray body;

	switch (e->kind) {
	case EV_REGISTERED:
		lock();
		o = find(e->a, USER);
		if (o && untrusted(o)) {
			tls = 1;
			snprintf(text, sizeof text, "%s", o->host);
		}
		if ((ok = o != NULL && !tls)) {
			o->registered = 1;
			o->registered_at = now();
			snprintf(text, sizeof text, "%s@%s", o->name, o->host);
			expiry = kept_int("setBitrate", o->id, 3600);
		}
		unlock();
		if (ok)
			call(env, self, "onStringTwoInts", "(ILjava/lang/String;II)V", e->a,
					(*env)->NewStringUTF(env, text), 200, expiry);
		else if (tls)
			report_tls_error(env, self, e->a, text);
		break;
	case EV_UNREGISTERED:
		lock();
		o = find(e->a, USER);
		if ((ok = o != NULL))
			o->registered = 0;
		unlock();
		if (ok)
			call(env, self, "onCodeE", "(I)V", e->a);
		break;
	case EV_CALL_CREATED:
		/* onStringNotice is the new outgoing call (methodId 1); onStringQuad is an incoming
		 * one. The far end rings at once and answers one poll later. */
		lock();
		if ((o = find(e->b, CALL)) && o->state == CALLING) {
			o->state = RINGING;
			post(EV_CONNECTED, e->b, 0, 0, NULL, NULL, 0);
		}
		unlock();
		call(env, self, "onStringNotice", "(IILjava/lang/String;)V", e->a, e->b,
				(*env)->NewStringUTF(env, e->text));
		break;
	case EV_RINGING:
		lock();
		o = find(e->a, CALL);
		/* the far end answers one poll after it rings */
		if ((ok = o && o->state == RINGING))
			post(EV_CONNECTED, e->a, 0, 0, NULL, NULL, 0);
		unlock();
		if (ok)
			call(env, self, "onCodeFf", "(I)V", e->a);
		break;
	case EV_CONNECTED:
		lock();
		o = find(e->a, CALL);
		if ((ok = o && o->state == RINGING)) {
			o->state = CONNECTED;
			snprintf(text, sizeof text, "%s", first_codec(o->user));
		}
		unlock();
		/* b is 1 for an incoming call this side answered */
		if (ok)
			call(env, self, "onRequestResponse", "(ILvalnorel/CodecType;Lvalnorel/Response3;)V",
					e->a, enum_value(env, "valnorel/CodecType", text),
					enum_value(env, "valnorel/Response3", e->b ? "CALLDIR_INCOMING" : "CALLDIR_OUTGOING"));
		break;
	case EV_HELD:
	case EV_RESUMED:
		call(env, self, e->kind == EV_HELD ? "onCallHandle" : "onCallHandleB",
				"(ILvalnorel/LibResult;)V", e->a,
				enum_value(env, "valnorel/LibResult", "E_LIBRESULT_OK"));
		break;
	case EV_ENDED:
		call(env, self, "onPairC", "(II)V", e->a, 16);
		break;
	case EV_MESSAGE_SENT:
		body = (*env)->NewByteArray(env, e->len);
		(*env)->SetByteArrayRegion(env, body, 0, e->len, (const jbyte *) e->data);
		call(env, self, "onBinaryEvent", "(IIII[B)V", e->a, e->b, e->c, e->len, body);
		break;
	case EV_MESSAGE_FAILED:
		/* 408: no answer from the far end */
		body = (*env)->NewByteArray(env, e->len);
		(*env)->SetByteArrayRegion(env, body, 0, e->len, (const jbyte *) e->data);
		call(env, self, "onBinaryEventExt", "(IIII[BI)V", e->a, e->b, e->c, e->len, body, 408);
		break;
	case EV_ACTIVATION_REFUSED:
		call(env, self, "onEndpoint", "(Lvalnorel/FetchResult;Ljava/lang/String;Ljava/lang/String;"
				"Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
				enum_value(env, "valnorel/FetchResult", "FAILED"),
				(*env)->NewStringUTF(env, "Activation refused"), (*env)->NewStringUTF(env, ""),
				(*env)->NewStringUTF(env, ""), (*env)->NewStringUTF(env, ""),
				(*env)->NewStringUTF(env, ""), (*env)->NewStringUTF(env, ""));
		break;
	case EV_PROBE_OK:
		call(env, self, "onEvent", "(ILvalnorel/TransportType;)V", e->a,
				enum_value(env, "valnorel/TransportType", "E_TRANSPORT_UDP"));
		break;
	case EV_TONE_SENT:
		call(env, self, "onCodeG", "(I)V", e->a);
		break;
	case EV_DTMF_SENT:
		call(env, self, "onPairE", "(II)V", e->a, e->b);
		break;
	}
}

/* ---- the engine as the Java side drives it ---- */

JNIEXPORT void JNICALL Java_valnorel_CallManagerNative_h4(JNIEnv *env, jclass cls)
{
}

/* Delivers the events queued before this call; those they cause wait for the next one. */
NATIVE(void, processEvents)
{
	int n;

	lock();
	n = 0;
	for (struct event *e = head; e; e = e->next)
		n++;
	unlock();
	while (n-- > 0 && !(*env)->ExceptionCheck(env)) {
		struct event *e;

		lock();
		e = head;
		if (e) {
			head = e->next;
			if (!head)
				tail = NULL;
		}
		unlock();
		if (!e)
			break;
		(*env)->PushLocalFrame(env, 16);
		deliver(env, self, e);
		(*env)->PopLocalFrame(env, NULL);
		free(e->data);
		free(e);
	}
}

/* start3 returns early when this is true; the stand-in always starts. */
NATIVE(jboolean, isNetworkAvailable)
{
	return JNI_FALSE;
}

/* Drops everything: users, calls, contacts, settings and queued events. */
NATIVE(void, clearState)
{
	lock();
	memset(objects, 0, sizeof objects);
	n_settings = 0;
	while (head) {
		struct event *e = head;
		head = e->next;
		free(e->data);
		free(e);
	}
	tail = NULL;
	unlock();
}

/* Drops the users and probes before the accounts are added again. */
NATIVE(void, reset)
{
	lock();
	for (int i = 0; i < (int) (sizeof objects / sizeof *objects); i++)
		if (objects[i].kind == USER || objects[i].kind == PROBE)
			drop(&objects[i]);
	unlock();
}

/* After a network change every registered user registers again, unless it is being unregistered. */
NATIVE(void, networkChanged2)
{
	lock();
	for (int i = 0; i < (int) (sizeof objects / sizeof *objects); i++)
		if (objects[i].kind == USER && objects[i].registered && objects[i].wanted)
			post(EV_REGISTERED, objects[i].id, 0, 0, NULL, NULL, 0);
	unlock();
}

NATIVE(jstring, getVersion)
{
	return (*env)->NewStringUTF(env, "1.0");
}

NATIVE(jstring, getLibraryRevision)
{
	return (*env)->NewStringUTF(env, "1.0 (stand-in)");
}

/* The error text for a cause, answered through setError on the same object. */
NATIVE(void, setJitterBufferSize, jint cause)
{
	jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "setError",
			"(IILjava/lang/String;Ljava/lang/String;ILjava/lang/String;)V");

	if (m)
		(*env)->CallVoidMethod(env, self, m, cause, cause, (*env)->NewStringUTF(env, "PROTO_SIP"),
				(*env)->NewStringUTF(env, cause == 16 ? "Normal call clearing" : "Unknown cause"),
				cause == 16 ? 200 : 0, (*env)->NewStringUTF(env, "E_LAYER_SIP"));
}

/* The licence / certificate server report: always refused. */
NATIVE(void, registerAccount, jstring a1, jstring a2, jint a3, jstring a4, jstring a5, jstring a6,
		jstring a7, jstring a8, jstring a9, jstring a10, jstring a11, jstring a12, jint a13)
{
	post(EV_ACTIVATION_REFUSED, 0, 0, 0, NULL, NULL, 0);
}

/* ---- users: makeCall creates one; its id is what the registration callbacks carry ---- */

NATIVE(jint, makeCall, jobject protocol, jstring number, jstring password, jstring proxy,
		jstring domain, jstring callerId, jstring callerNumber)
{
	char proto[32], name[128], host[128];
	struct object *o;

	enum_name(env, protocol, proto, sizeof proto);
	if (strcmp(proto, "PROTO_SIP") && strcmp(proto, "PROTO_IAX")) {
		fail(env, "valnorel/ProtocolException", "createUser | unsupported protocol");
		return -1;
	}
	str(env, number, name, sizeof name);
	/* SIP passes the host fifth; IAX passes it fourth, then its context */
	str(env, strcmp(proto, "PROTO_IAX") ? domain : proxy, host, sizeof host);
	lock();
	o = add(USER, -1, name, host);
	if (o)
		keep("protocol", o->id, NULL, "%s", proto);
	unlock();
	if (!o) {
		fail(env, "valnorel/ProtocolException", "createUser | too many users");
		return -1;
	}
	return o->id;
}

/* Unknown ids are ignored by the natives below. */
static void user_event(jint id, int kind)
{
	struct object *o;

	lock();
	if ((o = find(id, USER))) {
		/* what the app asked for last: registered or not */
		o->wanted = kind == EV_REGISTERED;
		post(kind, id, 0, 0, NULL, NULL, 0);
	}
	unlock();
}

NATIVE(void, enableCallListener, jint user) { user_event(user, EV_REGISTERED); }
NATIVE(void, refreshRegistration, jint user) { user_event(user, EV_REGISTERED); }
NATIVE(void, setCallWaiting, jint user) { user_event(user, EV_UNREGISTERED); }
NATIVE(void, unregisterUser, jint user) { user_event(user, EV_UNREGISTERED); }

static void remove_user(jint id)
{
	struct object *o;

	lock();
	if ((o = find(id, USER)))
		drop(o);
	unlock();
}

NATIVE(void, setVideoMode, jint user) { remove_user(user); }
NATIVE(void, removeUser, jint user) { remove_user(user); }

/* A registered user is released once it has unregistered. */
NATIVE(void, releaseUser, jint user)
{
	struct object *o;

	lock();
	if ((o = find(user, USER))) {
		if (o->registered)
			o->release_pending = 1;
		else
			drop(o);
	}
	unlock();
}

NATIVE(jboolean, isUserReleasePending, jint user)
{
	struct object *o;
	jboolean pending;

	lock();
	o = find(user, USER);
	pending = o && o->release_pending;
	unlock();
	return pending;
}

/* Seconds since the user registered, 0 when it is not registered. */
NATIVE(jint, getUserRegistrationTime, jint user)
{
	struct object *o;
	jint seconds = 0;

	lock();
	if ((o = find(user, USER)) && o->registered)
		seconds = (jint) (now() - o->registered_at);
	unlock();
	return seconds;
}

/* A login probe: it finds the server on UDP. */
NATIVE(jint, checkCredentials, jstring domain, jstring proxy, jstring username, jstring authName,
		jstring password)
{
	char name[128], host[128];
	struct object *o;

	str(env, username, name, sizeof name);
	str(env, domain, host, sizeof host);
	lock();
	o = add(PROBE, -1, name, host);
	if (o)
		post(EV_PROBE_OK, o->id, 0, 0, NULL, NULL, 0);
	unlock();
	if (!o) {
		fail(env, "valnorel/SettingsException", "probe | too many probes");
		return -1;
	}
	return o->id;
}

/* Splits a sip: or sips: URI into user and host; anything else is no SIP URI. */
NATIVE(void, l9, jstring uri, jobject user, jobject host)
{
	char text[256], *p, *at, *end;
	jmethodID append_text = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/lang/StringBuffer"),
			"append", "(Ljava/lang/String;)Ljava/lang/StringBuffer;");

	p = str(env, uri, text, sizeof text);
	if (*p == '<')
		p++;
	if (!strncasecmp(p, "sip:", 4))
		p += 4;
	else if (!strncasecmp(p, "sips:", 5))
		p += 5;
	else
		p = NULL;
	if (p) {
		p[strcspn(p, ";?>")] = 0;
		at = strchr(p, '@');
		end = at ? at + 1 : p;
		if (*end) {
			(*env)->CallObjectMethod(env, host, append_text, (*env)->NewStringUTF(env, end));
			if (at && !(*env)->ExceptionCheck(env)) {
				*at = 0;
				(*env)->CallObjectMethod(env, user, append_text, (*env)->NewStringUTF(env, p));
			}
			return;
		}
	}
	fail(env, "valnorel/SettingsException", "parseSipUri | not a SIP URI");
}

/* ---- calls: created on a user, then ringing, connected, held, resumed and ended ---- */

/* A new outgoing call; its id goes into sb. A user that does not exist throws. */
static void new_call(JNIEnv *env, jint user, jstring number, jobject sb)
{
	char peer[128];
	struct object *o = NULL;

	str(env, number, peer, sizeof peer);
	lock();
	if (find(user, USER) && (o = add(CALL, user, peer, ""))) {
		o->state = CALLING;
		post(EV_CALL_CREATED, user, o->id, 0, peer, NULL, 0);
	}
	unlock();
	if (!o)
		fail(env, "valnorel/SettingsException", "createCall | no such user");
	else if (sb)
		append(env, sb, o->id);
}

NATIVE(void, getAccountInfo, jint user, jstring number, jobject sb) { new_call(env, user, number, sb); }
NATIVE(void, createCall, jint user, jstring number) { new_call(env, user, number, NULL); }
NATIVE(void, callCreateVideo, jint user, jstring number, jobject sb) { new_call(env, user, number, sb); }

/* Moves a call from one state to another and queues what the far end answers. */
static void call_step(jint id, int from, int to, int kind)
{
	struct object *o;

	lock();
	if ((o = find(id, CALL)) && o->state == from) {
		o->state = to;
		post(kind, id, 0, 0, NULL, NULL, 0);
	}
	unlock();
}

/* startCall on a call the engine did not place is an incoming one (delivered by onStringQuad)
 * that now rings here: the engine takes it over until it is answered, rejected or ended. */
NATIVE(void, startCall, jint id)
{
	struct object *o;

	lock();
	if (!find(id, CALL) && (o = add(CALL, -1, "", ""))) {
		o->id = id;
		o->state = INCOMING;
	}
	unlock();
	call_step(id, CALLING, RINGING, EV_RINGING);
}

/* Answers an incoming call, which then connects; any other value is the resampler quality
 * applyConfig and AudioResamplerPreference pass under the same native. */
NATIVE(void, acceptCall, jint v)
{
	struct object *o;

	lock();
	if ((o = find(v, CALL)) && o->state == INCOMING) {
		o->state = RINGING;
		post(EV_CONNECTED, v, 1, 0, NULL, NULL, 0);
	} else {
		keep("acceptCall", -1, NULL, "%d", v);
	}
	unlock();
}

NATIVE(void, declineCall, jint id) { call_step(id, CONNECTED, HELD, EV_HELD); }
NATIVE(void, endCall, jint id) { call_step(id, HELD, CONNECTED, EV_RESUMED); }

static void end_call(jint id)
{
	struct object *o;

	lock();
	if ((o = find(id, CALL))) {
		drop(o);
		post(EV_ENDED, id, 0, 0, NULL, NULL, 0);
	}
	unlock();
}

NATIVE(void, hangUp, jint id) { end_call(id); }
NATIVE(void, unmuteCall, jint id) { end_call(id); }
NATIVE(void, rejectCall, jint id) { end_call(id); }

/* A transferred call ends here; so does the consultation call of an attended transfer. */
JNIEXPORT void JNICALL Java_valnorel_CallManagerNative_transferCall__ILjava_lang_String_2(
		JNIEnv *env, jobject self, jint id, jstring number)
{
	end_call(id);
}

JNIEXPORT void JNICALL Java_valnorel_CallManagerNative_transferCall__II(JNIEnv *env, jobject self,
		jint id, jint other)
{
	end_call(id);
	end_call(other);
}

/* No transfer request ever arrives, so there is none to take over. */
NATIVE(void, dumpCall, jint id, jobject sb)
{
	fail(env, "valnorel/SettingsException", "dumpCall | no transfer request");
}

NATIVE(void, sendInbandDtmf, jint tone)
{
	post(EV_TONE_SENT, tone, 0, 0, NULL, NULL, 0);
}

NATIVE(void, onStringBy, jint id, jint tone)
{
	lock();
	if (find(id, CALL))
		post(EV_DTMF_SENT, id, tone, 0, NULL, NULL, 0);
	unlock();
}

/* ---- SIP messages: g1 makes a contact, getContactInfo sends to it ---- */

NATIVE(void, g1, jint user, jstring uri, jobject sb, jint flags, jint index, jint subscribe)
{
	char text[128];
	struct object *o;

	str(env, uri, text, sizeof text);
	lock();
	o = add(CONTACT, user, text, "");
	unlock();
	if (!o)
		fail(env, "valnorel/SettingsException", "contact | too many contacts");
	else
		append(env, sb, o->id);
}

NATIVE(void, g2, jint id)
{
	struct object *o;

	lock();
	if ((o = find(id, CONTACT)))
		drop(o);
	unlock();
}

/* Sends a message to a contact; its id goes into sb and it reports sent, or failed when the
 * contact's user is not registered (no way to the far end). */
NATIVE(void, getContactInfo, jint contact, jint length, jstring content, jobject sb)
{
	const char *body;
	struct object *o, *u;
	int id = 0;

	lock();
	if ((o = find(contact, CONTACT))) {
		u = find(o->user, USER);
		id = next_id++;
		body = (*env)->GetStringUTFChars(env, content, NULL);
		/* a user the app is unregistering has no way out either */
		post(u && u->registered && u->wanted ? EV_MESSAGE_SENT : EV_MESSAGE_FAILED, o->user, contact,
				id, NULL, body, (int) strlen(body));
		(*env)->ReleaseStringUTFChars(env, content, body);
	}
	unlock();
	if (!o)
		fail(env, "valnorel/SettingsException", "sendMessage | no such contact");
	else
		append(env, sb, id);
}

/* ---- settings the engine only keeps ---- */

#define NOTHING(name) NATIVE(void, name) {}
#define SET_I(name) NATIVE(void, name, jint v) { keep(#name, -1, NULL, "%d", v); }
#define SET_Z(name) NATIVE(void, name, jboolean v) { keep(#name, -1, NULL, "%d", v); }
#define SET_S(name) NATIVE(void, name, jstring v) \
	{ char s[256]; keep(#name, -1, NULL, "%s", str(env, v, s, sizeof s)); }
#define ON_ID(name) NATIVE(void, name, jint id) { keep(#name, id, NULL, "1"); }
#define ID_I(name) NATIVE(void, name, jint id, jint v) { keep(#name, id, NULL, "%d", v); }
#define ID_Z(name) NATIVE(void, name, jint id, jboolean v) { keep(#name, id, NULL, "%d", v); }
#define ID_S(name) NATIVE(void, name, jint id, jstring v) \
	{ char s[256]; keep(#name, id, NULL, "%s", str(env, v, s, sizeof s)); }
#define ID_ENUM(name) NATIVE(void, name, jint id, jobject v) \
	{ char s[64]; keep(#name, id, NULL, "%s", enum_name(env, v, s, sizeof s)); }
/* for settings that add one more value to a list */
#define ID_ENUM_ADD(name) NATIVE(void, name, jint id, jobject v) \
	{ char s[64]; keep(#name, id, enum_name(env, v, s, sizeof s), "1"); }

NOTHING(deviceVerify)
NOTHING(duplicateSession)
NOTHING(dropSession)
NOTHING(destroySession)
NOTHING(flushEvents)
NOTHING(releaseResources)
NOTHING(reloadStorage)
NOTHING(resetAudio)
NOTHING(resetAudioBuilder)
NOTHING(resetAuth)

SET_Z(G5)
SET_Z(setAecEnabled)
SET_Z(setAutomaticGainControl)
SET_Z(setBackgroundMode)
SET_Z(setEchoCancellation)
SET_Z(setGlobalMute)
SET_Z(setNoiseSuppression)
SET_Z(setSpeakerGainEnabled)
SET_Z(setSrtpEnabled)
SET_I(n5)
SET_I(removeAccount)
SET_I(selectUser)
SET_I(setKeepAliveInterval)
SET_I(setLatitude)
SET_I(setProxyMode)
SET_I(setRTPAudioPort)
SET_I(setSpeakerGain)
SET_I(setTransportType)
SET_S(setConfigPath)
SET_S(setDisplayName)
SET_S(setFirstUserField)
SET_S(setLanguage)
SET_S(setLogFile)
SET_S(setProxyHost)
SET_S(setServerUrl)
SET_S(setUserAgent)

ON_ID(finishRecording)
ON_ID(flushBuffers)
ON_ID(g3)
ON_ID(holdConference)
ON_ID(l1)
ON_ID(m9)
ON_ID(muteConference)
ON_ID(removeCallInfo)
ON_ID(resetAccount)
ON_ID(setPresenceMode)
ON_ID(startHold)
ON_ID(stopHold)
ON_ID(stopRecording)
ON_ID(toggleConferenceSpeaker)

ID_I(releaseCall)
ID_I(setAudioGain)
ID_I(setBitrate)
ID_I(setCallForward)
ID_I(setMaxRetries)
ID_I(setMaxSessions)
ID_I(setPortRange)
ID_I(setRetransmitTimeout)
ID_I(setRingVolume)
ID_Z(setAutoReconnect)
ID_Z(setCallHold)
ID_Z(setCallRecording)
ID_Z(setIncomingEnabled)
ID_Z(setMediaEnabled)
ID_Z(setSecurityCheck)
ID_S(setAccountDomain)
ID_ENUM(setCallListener)
ID_ENUM(setMessageListener)
ID_ENUM(setSubscriptionListener)
ID_ENUM_ADD(setDeviceListener)
ID_ENUM_ADD(setErrorListener)
ID_ENUM_ADD(setPresenceListener)
ID_ENUM_ADD(setRegistrationCallback)
ID_ENUM_ADD(setStateListener)

/* Log lines and camera frames go nowhere. */
NATIVE(void, G1, jstring line) {}
NATIVE(void, logMessage, jstring line) {}
NATIVE(void, n1, jlong thread, jbyteArray frame, jint length) {}
NATIVE(void, n2, jlong thread, jbyteArray frame, jint length, jint width, jint height, jint format) {}

NATIVE(void, setSampleRate, jshort rate)
{
	keep("setSampleRate", -1, NULL, "%d", rate);
}

NATIVE(void, initCallManager, jint primary, jint secondary)
{
	keep("initCallManager", -1, NULL, "%d %d", primary, secondary);
}

NATIVE(void, setRtpPort, jint rate, jint latency)
{
	keep("setRtpPort", -1, NULL, "%d %d", rate, latency);
}

NATIVE(void, setCallQuality, jint primary, jint secondary, jint quality)
{
	keep("setCallQuality", -1, NULL, "%d %d %d", primary, secondary, quality);
}

NATIVE(void, setStunServer, jstring name, jstring oldName)
{
	char a[256], b[256];

	keep("setStunServer", -1, NULL, "%s %s", str(env, name, a, sizeof a), str(env, oldName, b, sizeof b));
}

NATIVE(void, setAuthToken, jstring path, jstring oldPath, jobject level, jlong size)
{
	char a[256], b[256], c[64];

	keep("setAuthToken", -1, NULL, "%s %s %s %lld", str(env, path, a, sizeof a),
			str(env, oldPath, b, sizeof b), enum_name(env, level, c, sizeof c), (long long) size);
}

NATIVE(void, setSecurityContext, jboolean strong, jobject method, jstring v1, jstring v2, jstring v3)
{
	char m[64], a[64], b[64], c[64];

	keep("setSecurityContext", -1, NULL, "%d %s %s %s %s", strong, enum_name(env, method, m, sizeof m),
			str(env, v1, a, sizeof a), str(env, v2, b, sizeof b), str(env, v3, c, sizeof c));
}

NATIVE(void, setConnectivityManager, jobject manager)
{
	keep("setConnectivityManager", -1, NULL, "%d", manager != NULL);
}

NATIVE(void, sendData, jbyteArray data)
{
	keep("sendData", -1, NULL, "%d", data ? (*env)->GetArrayLength(env, data) : 0);
}

/* Trusts the host of a server certificate the stand-in presented. */
NATIVE(void, setCertificate, jbyteArray data)
{
	char cert[300] = "", expected[300], host[128];
	int len = data ? (*env)->GetArrayLength(env, data) : 0;

	if (len > 0 && len < (int) sizeof cert) {
		(*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) cert);
		if (sscanf(cert, "-----BEGIN CERTIFICATE-----\nCN=%127[^\n]", host) == 1
				&& server_certificate(host, expected, sizeof expected) == len && !memcmp(cert, expected, len))
			keep("trusted", -1, host, "1");
	}
}

NATIVE(void, disableDtx)
{
	forget("setLogFile", -1, NULL);
}

NATIVE(void, addCodec, jobject codec)
{
	char s[64];

	keep("codec", -1, enum_name(env, codec, s, sizeof s), "1");
}

NATIVE(void, setCallEventListener, jint user, jobject codec)
{
	char s[64];

	keep("codec", user, enum_name(env, codec, s, sizeof s), "1");
}

NATIVE(void, reloadCodecs)
{
	forget("codec", -1, NULL);
}

/* Clears a user's codecs before they are sent again. */
NATIVE(void, setAudioMode, jint user)
{
	forget("codec", user, NULL);
}

NATIVE(void, setNotificationHandler, jint user, jobject type, jstring v1, jstring v2)
{
	char t[64], a[64], b[64];

	keep("setNotificationHandler", user, NULL, "%s %s %s", enum_name(env, type, t, sizeof t),
			str(env, v1, a, sizeof a), str(env, v2, b, sizeof b));
}

NATIVE(void, setAccountCredentials, jint id, jobject format, jint value)
{
	char f[64];

	keep("setAccountCredentials", id, NULL, "%s %d", enum_name(env, format, f, sizeof f), value);
}

/* Records a call into the file at path, in the format setAccountCredentials gave. No audio
 * flows here, so a WAV file holds only its header (8 kHz, 16-bit mono) and an MP3 file stays
 * empty. A call the engine does not know throws. */
NATIVE(void, setAccountListener, jint id, jstring path, jobject mode)
{
	static const unsigned char wav[44] = { 'R', 'I', 'F', 'F', 36, 0, 0, 0, 'W', 'A', 'V', 'E',
		'f', 'm', 't', ' ', 16, 0, 0, 0, 1, 0, 1, 0, 0x40, 0x1f, 0, 0, 0x80, 0x3e, 0, 0, 2, 0, 16, 0,
		'd', 'a', 't', 'a', 0, 0, 0, 0 };
	char p[256], m[64], format[64] = "";
	struct setting *s;
	FILE *f = NULL;
	int known;

	str(env, path, p, sizeof p);
	lock();
	if ((known = find(id, CALL) != NULL)) {
		keep("setAccountListener", id, NULL, "%s %s", p, enum_name(env, mode, m, sizeof m));
		if ((s = find_setting("setAccountCredentials", id, "")))
			sscanf(s->value, "%63s", format);
	}
	unlock();
	if (!known) {
		fail(env, "valnorel/SettingsException", "startRecording | no such call");
		return;
	}
	if (!(f = fopen(p, "wb"))) {
		fail(env, "valnorel/SettingsException", "startRecording | cannot write the file");
		return;
	}
	if (!strcmp(format, "E_RECORDING_FMT_WAV"))
		fwrite(wav, 1, sizeof wav, f);
	fclose(f);
}

NATIVE(void, bindCall, jint conference, jint id)
{
	keep("bindCall", id, NULL, "%d", conference);
}

NATIVE(void, unbindCall, jint conference, jint id)
{
	forget("bindCall", id, NULL);
}

/* Hangs up a conference: its main call and every call bound to it. */
NATIVE(void, clearCallInfo, jint conference)
{
	lock();
	for (int i = 0; i < (int) (sizeof objects / sizeof *objects); i++)
		if (objects[i].kind == CALL && (objects[i].id == conference
				|| kept_int("bindCall", objects[i].id, 0) == conference))
			end_call(objects[i].id);
	unlock();
}

NATIVE(void, n3, jint width, jint height, jfloat fps)
{
	char key[32];

	snprintf(key, sizeof key, "%dx%d", width, height);
	keep("n3", -1, key, "%g", fps);
}

NATIVE(void, n4)
{
	forget("n3", -1, NULL);
}

/* presence */
NATIVE(void, p3, jint id, jobject info, jstring reason)
{
	char i[64], r[128];

	keep("p3", id, NULL, "%s %s", enum_name(env, info, i, sizeof i), str(env, reason, r, sizeof r));
}

NATIVE(void, p4, jint id, jobject state, jstring note)
{
	char s[64], n[128];

	keep("p4", id, NULL, "%s %s", enum_name(env, state, s, sizeof s), str(env, note, n, sizeof n));
}

NATIVE(void, p5, jint user, jobject state, jstring note, jint expiry)
{
	char s[64], n[128];

	keep("p5", user, NULL, "%s %s %d", enum_name(env, state, s, sizeof s), str(env, note, n, sizeof n),
			expiry);
}

/* push: binding parameters and SIP headers of a user; extra DNS servers */
NATIVE(void, l4, jint user, jboolean enabled, jstring key, jstring value)
{
	char k[64], v[192];

	keep("l4", user, str(env, key, k, sizeof k), "%d %s", enabled, str(env, value, v, sizeof v));
}

NATIVE(void, l8, jint user, jstring header)
{
	char h[64];

	forget("y8", user, str(env, header, h, sizeof h));
}

NATIVE(void, y8, jint user, jstring header, jstring value, jint flags)
{
	char h[64], v[192];

	keep("y8", user, str(env, header, h, sizeof h), "%s %d", str(env, value, v, sizeof v), flags);
}

NATIVE(void, y9, jstring server)
{
	char s[64];

	keep("y9", -1, str(env, server, s, sizeof s), "1");
}

NATIVE(void, z1)
{
	forget("y9", -1, NULL);
}

/* ---- valnorel.AudioLatencyListener: no audio, so nothing to do ---- */

JNIEXPORT void JNICALL Java_valnorel_AudioLatencyListener_ab(JNIEnv *env, jobject self)
{
}

JNIEXPORT void JNICALL Java_valnorel_AudioLatencyListener_ac(JNIEnv *env, jclass cls)
{
}
