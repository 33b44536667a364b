/*
 * Turns an ARGB pixel array into an edge image of the same size. It applies the horizontal and
 * vertical 3x3 masks to each color channel separately and keeps each source pixel's alpha.
 */
package com.evratec.phoneca;

public class EdgeFilter {
	// 소벨(Sobel) 마스크
	private static final int[] H = {-1, 0, 1, -2, 0, 2, -1, 0, 1};
	private static final int[] V = {-1, -2, -1, 0, 0, 0, 1, 2, 1};

	// 색마다 가로, 세로 변화량을 구해 윤곽선 이미지를 만든다.
	public int[] filterPixels(int width, int height, int[] argb) {
		int[] out = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int rh = 0, gh = 0, bh = 0, rv = 0, gv = 0, bv = 0;
				for (int k = 0; k < 9; k++) {
					// k walks the 3x3 neighborhood row by row, with offsets k % 3 - 1 and k / 3 -
					// 1. Clamping repeats border pixels, so at x = 0 the left column reads column
					// 0.
					int sx = Math.min(width - 1, Math.max(0, x + k % 3 - 1));
					int sy = Math.min(height - 1, Math.max(0, y + k / 3 - 1));
					int p = argb[sy * width + sx];
					int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
					rh += H[k] * r; gh += H[k] * g; bh += H[k] * b;
					rv += V[k] * r; gv += V[k] * g; bv += V[k] * b;
				}
				// This is the gradient magnitude: a flat area gives 0 (black), and a value above
				// 255 is capped by clamp.
				int r = clamp(Math.sqrt(rh * rh + rv * rv));
				int g = clamp(Math.sqrt(gh * gh + gv * gv));
				int b = clamp(Math.sqrt(bh * bh + bv * bv));
				out[y * width + x] = (argb[y * width + x] & 0xff000000) | (r << 16) | (g << 8) | b;
			}
		}
		return out;
	}

	private static int clamp(double c) {
		return c > 255 ? 255 : (int) c;
	}
}
