/*
 * crypto-jni: the native library behind com.lorvario.EncryptedDataManagement.
 * encrypt/decrypt with AES-128-CBC (OpenSSL libcrypto, EVP) under the 16-byte
 * key part; the cipher is a random 16-byte IV followed by the encrypted text.
 */
#include <jni.h>
#include <string.h>
#include <stdlib.h>
#include <openssl/evp.h>
#include <openssl/rand.h>

/* Runs AES-128-CBC over in; returns the output length, or -1 on failure. */
static int aes(int enc, const unsigned char *key, const unsigned char *iv,
		const unsigned char *in, int len, unsigned char *out)
{
	EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
	int n = 0, fin = 0, ok = ctx != NULL
		&& EVP_CipherInit_ex(ctx, EVP_aes_128_cbc(), NULL, key, iv, enc)
		&& EVP_CipherUpdate(ctx, out, &n, in, len)
		&& EVP_CipherFinal_ex(ctx, out + n, &fin);
	EVP_CIPHER_CTX_free(ctx);
	return ok ? n + fin : -1;
}

static int getKey(JNIEnv *env, jbyteArray key, unsigned char *k)
{
	if (key == NULL || (*env)->GetArrayLength(env, key) < 16)
		return 0;
	(*env)->GetByteArrayRegion(env, key, 0, 16, (jbyte *) k);
	return 1;
}

JNIEXPORT jbyteArray JNICALL
Java_com_lorvario_EncryptedDataManagement_encrypt(JNIEnv *env, jobject self,
		jstring plain, jbyteArray key)
{
	unsigned char k[16], *out;
	const char *text;
	jbyteArray result = NULL;
	int len, n;

	if (plain == NULL || !getKey(env, key, k))
		return NULL;
	text = (*env)->GetStringUTFChars(env, plain, NULL);
	if (text == NULL)
		return NULL;
	len = (int) strlen(text);
	out = malloc(16 + len + 16);
	if (out != NULL && RAND_bytes(out, 16) == 1
			&& (n = aes(1, k, out, (const unsigned char *) text, len, out + 16)) >= 0) {
		result = (*env)->NewByteArray(env, 16 + n);
		if (result != NULL)
			(*env)->SetByteArrayRegion(env, result, 0, 16 + n, (jbyte *) out);
	}
	free(out);
	(*env)->ReleaseStringUTFChars(env, plain, text);
	return result;
}

JNIEXPORT jstring JNICALL
Java_com_lorvario_EncryptedDataManagement_decrypt(JNIEnv *env, jobject self,
		jbyteArray cipher, jbyteArray key)
{
	unsigned char k[16], *in, *out;
	jstring result = NULL;
	int len, n;

	if (cipher == NULL || !getKey(env, key, k))
		return NULL;
	len = (*env)->GetArrayLength(env, cipher);
	if (len < 32)
		return NULL;
	in = malloc(len);
	out = malloc(len + 1);
	if (in != NULL && out != NULL) {
		(*env)->GetByteArrayRegion(env, cipher, 0, len, (jbyte *) in);
		n = aes(0, k, in, in + 16, len - 16, out);
		if (n >= 0) {
			out[n] = '\0';
			result = (*env)->NewStringUTF(env, (const char *) out);
		}
	}
	free(in);
	free(out);
	return result;
}
