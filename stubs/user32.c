/* Stand-in for Windows' user32 clipboard, for Linux: the clipboard is the BMP file that CLIPBOARD
 * names, or ./clipboard.bmp. A handle (an int for JNA) numbers a file read; its DIB skips 14 bytes. */
#include <stdio.h>
#include <stdlib.h>

#define CF_DIB 8

static struct { unsigned char *data; long size; } table[256];
static int count;

static const char *path(void)
{
	const char *name = getenv("CLIPBOARD");
	return name ? name : "clipboard.bmp";
}

int OpenClipboard(int hWndNewOwner) { return 1; }

int CloseClipboard(void) { return 1; }

/* The handles' memory stays: the same handle may be put back. */
int EmptyClipboard(void)
{
	remove(path());
	return 1;
}

int GetClipboardData(int uFormat)
{
	FILE *f = uFormat == CF_DIB && count < 255 ? fopen(path(), "rb") : NULL;
	unsigned char *data;
	long size;

	if (!f)
		return 0;
	fseek(f, 0, SEEK_END);
	size = ftell(f);
	rewind(f);
	data = calloc(size + 2, 1);
	fread(data, 1, size, f);
	fclose(f);
	if (size <= 14 || data[0] != 'B' || data[1] != 'M') {
		free(data);
		return 0;
	}
	table[++count].data = data;
	table[count].size = size;
	return count;
}

int SetClipboardData(int uFormat, int hMem)
{
	FILE *f;

	if (uFormat != CF_DIB || hMem < 1 || hMem > count || !(f = fopen(path(), "wb")))
		return 0;
	fwrite(table[hMem].data, 1, table[hMem].size, f);
	fclose(f);
	return hMem;
}

void *GlobalLock(int hMem)
{
	return hMem < 1 || hMem > count ? NULL : table[hMem].data + 14;
}
