/* Stand-in for the recodeskew library, for Linux: measures and undoes the skew of an uncompressed
 * 24- or 32-bit bottom-up DIB, reached through GlobalLock of the user32 stand-in. */
#include <math.h>
#include <stdlib.h>
#include <string.h>

void *GlobalLock(void *hMem);

/* The pixels of a handle's DIB, or NULL for another format. */
static unsigned char *pixels(void *image, int *width, int *height, int *bytes, int *stride)
{
	unsigned char *dib = GlobalLock(image);
	unsigned int size, compression, colors;
	unsigned short bits;

	if (!dib)
		return NULL;
	memcpy(&size, dib, 4);
	memcpy(width, dib + 4, 4);
	memcpy(height, dib + 8, 4);
	memcpy(&bits, dib + 14, 2);
	memcpy(&compression, dib + 16, 4);
	memcpy(&colors, dib + 32, 4);
	if (size < 40 || compression || (bits != 24 && bits != 32) || *width <= 0 || *height <= 0)
		return NULL;
	*bytes = bits / 8;
	*stride = (*width * *bytes + 3) & ~3;
	return dib + size + colors * 4;
}

int DESKEW_Init(const char *userName, const char *licenseKey) { return 1; }

/* The angle, in degrees counterclockwise, at which the rows of ink are sharpest. */
double DESKEW_Detect(int handle, void *handle_source, double AngleRange, double AngleStep, int Threshold, int Profile)
{
	int width, height, bytes, stride, i, k, n, bins, low = 255, high = 0, *lum, *rows;
	unsigned char *p = pixels(handle_source, &width, &height, &bytes, &stride), *q;
	double best = -1, angle = 0;

	if (!p)
		return 0.0;
	lum = malloc(sizeof(int) * width * height);
	for (i = 0; i < width * height; i++) {
		q = p + i / width * stride + i % width * bytes;
		lum[i] = (q[2] * 299 + q[1] * 587 + q[0] * 114) / 1000;
		low = lum[i] < low ? lum[i] : low;
		high = lum[i] > high ? lum[i] : high;
	}
	if (Threshold == -1)
		Threshold = (low + high + 1) / 2;
	bins = (int)hypot(width, height) + 3;
	rows = malloc(sizeof(int) * bins);
	n = (int)floor(AngleRange / AngleStep + 0.5);
	/* 0, 1, -1, 2, -2, ...: only a sharper profile wins, so ties keep the smaller |angle| */
	for (i = 0; i <= 2 * n; i++) {
		double a = (i % 2 ? (i + 1) / 2 : -(i / 2)) * AngleStep, c = cos(a * M_PI / 180), s = sin(a * M_PI / 180), score = 0;
		memset(rows, 0, sizeof(int) * bins);
		for (k = 0; k < width * height; k++)
			if (lum[k] < Threshold)
				rows[(int)((k / width - height / 2.0) * c - (k % width - width / 2.0) * s + bins / 2.0)]++;
		for (k = 0; k < bins; k++)
			score += (double)rows[k] * rows[k];
		if (score > best) {
			best = score;
			angle = a;
		}
	}
	free(lum);
	free(rows);
	return angle;
}

/* Turns the pixels about the centre by -angle; pixels with no source take the given colour. */
void DESKEW_Correct(int handle, void *image, double angle, int backcolor_red, int backcolor_green, int backcolor_blue)
{
	int width, height, bytes, stride, x, y, sx, sy;
	unsigned char *p = pixels(image, &width, &height, &bytes, &stride), *copy, *d;
	double c = cos(angle * M_PI / 180), s = sin(angle * M_PI / 180), cx, cy;

	if (!p)
		return;
	copy = memcpy(malloc((size_t)stride * height), p, (size_t)stride * height);
	cx = (width - 1) / 2.0;
	cy = (height - 1) / 2.0;
	for (y = 0; y < height; y++)
		for (x = 0; x < width; x++) {
			sx = (int)floor((x - cx) * c - (y - cy) * s + cx + 0.5);
			sy = (int)floor((x - cx) * s + (y - cy) * c + cy + 0.5);
			d = p + y * stride + x * bytes;
			if (sx >= 0 && sx < width && sy >= 0 && sy < height) {
				memcpy(d, copy + sy * stride + sx * bytes, bytes);
			} else {
				d[0] = backcolor_blue;
				d[1] = backcolor_green;
				d[2] = backcolor_red;
			}
		}
	free(copy);
}
