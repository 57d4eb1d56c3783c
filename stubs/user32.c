/* Stand-in for Windows' user32 clipboard, for Linux: the clipboard is the BMP file that CLIPBOARD
 * names, or ./clipboard.bmp. A handle points at the table entry of a file read; its DIB skips 14 bytes. */
#include <stdio.h>
#include <stdlib.h>

#define CF_DIB 8

typedef struct { unsigned char *data; long size; } entry;

static entry table[256];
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

entry *GetClipboardData(int uFormat)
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
	return table + count;
}

entry *SetClipboardData(int uFormat, entry *hMem)
{
	FILE *f;

	if (uFormat != CF_DIB || hMem <= table || hMem > table + count || !(f = fopen(path(), "wb")))
		return 0;
	fwrite(hMem->data, 1, hMem->size, f);
	fclose(f);
	return hMem;
}

void *GlobalLock(entry *hMem)
{
	return hMem <= table || hMem > table + count ? NULL : hMem->data + 14;
}
