/*
 * Replacement for the native library PatchDroid (outside code that cannot be had): the JNI side of
 * com.jaldara.updateapp.PatchClient.applyPatchToOldApk. It applies a patch in the standard bsdiff 4.0
 * format (header "BSDIFF40", then bzip2-compressed control, diff and extra blocks) to the old file and
 * writes the new file. Returns 0 on success and -1 on any error; on an error no output file is left.
 */
#include <jni.h>
#include <bzlib.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static long offtin(const unsigned char *buf)
{
	long y = buf[7] & 0x7F;
	int i;
	for (i = 6; i >= 0; i--) {
		y = y * 256 + buf[i];
	}
	return (buf[7] & 0x80) ? -y : y;
}

static unsigned char *read_file(const char *path, long *size)
{
	FILE *f = fopen(path, "rb");
	unsigned char *data;
	if (f == NULL) {
		return NULL;
	}
	fseek(f, 0, SEEK_END);
	*size = ftell(f);
	fseek(f, 0, SEEK_SET);
	data = malloc(*size + 1);
	if (data != NULL && fread(data, 1, *size, f) != (size_t) *size) {
		free(data);
		data = NULL;
	}
	fclose(f);
	return data;
}

static int bspatch(const char *oldpath, const char *newpath, const char *patchpath)
{
	long patchsize, oldsize, newsize, ctrllen, difflen, extralen, ctrlsize, diffsize, extrasize;
	long oldpos = 0, newpos = 0, cpos = 0, dpos = 0, epos = 0, i, x, y, z;
	unsigned char *patch, *old = NULL, *new = NULL, *ctrl = NULL, *diff = NULL, *extra = NULL;
	int result = -1;
	FILE *out;

	patch = read_file(patchpath, &patchsize);
	if (patch == NULL) {
		return -1;
	}
	if (patchsize < 32 || memcmp(patch, "BSDIFF40", 8) != 0) {
		goto done;
	}
	ctrllen = offtin(patch + 8);
	difflen = offtin(patch + 16);
	newsize = offtin(patch + 24);
	extralen = patchsize - 32 - ctrllen - difflen;
	if (ctrllen < 0 || difflen < 0 || newsize < 0 || extralen < 0) {
		goto done;
	}
	old = read_file(oldpath, &oldsize);
	if (old == NULL) {
		goto done;
	}
	/* The control block holds triples of 8-byte numbers; its bytes are bounded by the new size. */
	ctrlsize = 24 * (newsize + 1);
	ctrl = malloc(ctrlsize);
	if (ctrl == NULL) {
		goto done;
	}
	{
		unsigned int l = (unsigned int) ctrlsize;
		if (BZ2_bzBuffToBuffDecompress((char *) ctrl, &l, (char *) patch + 32, (unsigned int) ctrllen, 0, 0) != BZ_OK) {
			goto done;
		}
		ctrlsize = l;
	}
	diff = malloc(newsize + 1);
	extra = malloc(newsize + 1);
	new = malloc(newsize + 1);
	if (diff == NULL || extra == NULL || new == NULL) {
		goto done;
	}
	{
		unsigned int l = (unsigned int) newsize;
		if (newsize > 0 && BZ2_bzBuffToBuffDecompress((char *) diff, &l, (char *) patch + 32 + ctrllen,
				(unsigned int) difflen, 0, 0) != BZ_OK) {
			goto done;
		}
		diffsize = newsize > 0 ? l : 0;
		l = (unsigned int) newsize;
		if (newsize > 0 && extralen > 0 && BZ2_bzBuffToBuffDecompress((char *) extra, &l,
				(char *) patch + 32 + ctrllen + difflen, (unsigned int) extralen, 0, 0) != BZ_OK) {
			goto done;
		}
		extrasize = (newsize > 0 && extralen > 0) ? l : 0;
	}

	while (newpos < newsize) {
		if (cpos + 24 > ctrlsize) {
			goto done;
		}
		x = offtin(ctrl + cpos);
		y = offtin(ctrl + cpos + 8);
		z = offtin(ctrl + cpos + 16);
		cpos += 24;
		if (x < 0 || y < 0 || newpos + x > newsize || dpos + x > diffsize) {
			goto done;
		}
		/* Add the diff bytes to the old bytes. */
		for (i = 0; i < x; i++) {
			new[newpos + i] = diff[dpos + i];
			if (oldpos + i >= 0 && oldpos + i < oldsize) {
				new[newpos + i] += old[oldpos + i];
			}
		}
		dpos += x;
		newpos += x;
		oldpos += x;
		if (newpos + y > newsize || epos + y > extrasize) {
			goto done;
		}
		/* Copy the extra bytes as they are. */
		memcpy(new + newpos, extra + epos, y);
		epos += y;
		newpos += y;
		oldpos += z;
	}

	out = fopen(newpath, "wb");
	if (out == NULL) {
		goto done;
	}
	if (fwrite(new, 1, newsize, out) != (size_t) newsize) {
		fclose(out);
		remove(newpath);
		goto done;
	}
	if (fclose(out) != 0) {
		remove(newpath);
		goto done;
	}
	result = 0;

done:
	free(patch);
	free(old);
	free(ctrl);
	free(diff);
	free(extra);
	free(new);
	return result;
}

JNIEXPORT jint JNICALL Java_com_jaldara_updateapp_PatchClient_applyPatchToOldApk(JNIEnv *env, jclass clazz,
		jstring oldApkName, jstring newApkName, jstring patchPath)
{
	const char *oldpath = (*env)->GetStringUTFChars(env, oldApkName, NULL);
	const char *newpath = (*env)->GetStringUTFChars(env, newApkName, NULL);
	const char *patchpath = (*env)->GetStringUTFChars(env, patchPath, NULL);
	int result = bspatch(oldpath, newpath, patchpath);
	(*env)->ReleaseStringUTFChars(env, oldApkName, oldpath);
	(*env)->ReleaseStringUTFChars(env, newApkName, newpath);
	(*env)->ReleaseStringUTFChars(env, patchPath, patchpath);
	return result;
}
