/*
 * Reduces 3-byte pixels to a palette with 256 competing neurons. Each neuron holds three colour
 * components at 16 times scale plus an index. quantize must run the steps in order: learn pulls
 * neurons toward sampled pixels, unbiasNetwork scales them back to 0–255 and records positions,
 * buildNetIndex sorts by the middle component and builds a lookup, and getColormap emits the
 * palette. findNearest relies on buildNetIndex having run and returns palette indices that match
 * getColormap's order.
 */
package com.pelrario.fireinphoneprank.media;

/**
 * Self-organising colour quantizer that reduces a stream of 3-byte pixels
 * to a 256-entry palette.
 */
class ColorQuantizer {

	/**
	 * For each middle-component value 0–255, a start position in the sorted network for
	 * findNearest's search.
	 */
	protected int netIndex[] = new int[256];
	/**
	 * bias and freq favour neurons that rarely win. freq starts at 256 for every neuron and bias
	 * at 0.
	 */
	protected int bias[] = new int[256];
	protected int freq[] = new int[256];
	protected int radPower[] = new int[32];
	protected byte[] pixels;
	protected int pixelCount;
	protected int sampleFactor;
	protected int network[][];
	protected int learningDecay;

	/**
	 * imgDim counts bytes, not pixels, as learn's stride and wrap-around show. Neurons start as an
	 * even grey ramp: neuron 100 holds 1600 in each component, which is 100 at 16 times scale.
	 */
	public ColorQuantizer(byte[] pixels, int imgDim, int sampleSize) {

		this.pixels = pixels;
		this.pixelCount = imgDim;
		this.sampleFactor = sampleSize;

		this.network = new int[256][];
		for (int i = 0; i < 256; i++) {
			this.network[i] = new int[4];
			int p[] = this.network[i];
			int val = (i << 12) / 256;
			p[0] = val;
			p[1] = val;
			p[2] = val;
			freq[i] = 256;
			bias[i] = 0;
		}
	}

	/**
	 * Walks outward from netIndex[g] in both directions. Entries are sorted by the middle
	 * component, so a direction stops once that difference alone reaches the best distance.
	 * Distance is the sum of absolute differences, and the result is the neuron's palette index
	 * p[3].
	 */
	public int findNearest(int r, int g, int b) {
		int i, dist, a, bestPos, bestDist;

		bestPos = -1;
		bestDist = 1000;
		i = netIndex[g];
		int j = i - 1;

		// Search outwards from the green index in both directions
		while ((i < 256) || (j >= 0)) {
			if (i < 256) {
				int[] p = network[i];
				dist = p[1] - g;
				if (dist >= bestDist)
					i = 256;
				else {
					i++;
					if (dist < 0)
						dist = -dist;
					a = p[0] - r;
					if (a < 0)
						a = -a;
					dist += a;
					if (dist < bestDist) {
						a = p[2] - b;
						if (a < 0)
							a = -a;
						dist += a;
						if (dist < bestDist) {
							bestDist = dist;
							bestPos = p[3];
						}
					}
				}
			}
			if (j >= 0) {
				int[] p = network[j];
				dist = g - p[1];
				if (dist >= bestDist)
					j = -1;
				else {
					j--;
					if (dist < 0)
						dist = -dist;
					a = p[0] - r;
					if (a < 0)
						a = -a;
					dist += a;
					if (dist < bestDist) {
						a = p[2] - b;
						if (a < 0)
							a = -a;
						dist += a;
						if (dist < bestDist) {
							bestDist = dist;
							bestPos = p[3];
						}
					}
				}
			}
		}
		return (bestPos);
	}

	/**
	 * Neurons within rad on either side of i move toward the colour by radPower[m]/262144, which
	 * falls off with distance. lo and hi are exclusive bounds clamped to -1 and 256.
	 */
	protected void alterNeighbours(int rad, int i, int r, int g, int b) {

		int j, k, lo, hi, a, m;

		lo = i - rad;
		if (lo < -1)
			lo = -1;
		hi = i + rad;
		if (hi > 256)
			hi = 256;

		j = i + 1;
		k = i - 1;
		m = 1;
		while ((j < hi) || (k > lo)) {
			a = radPower[m++];
			if (j < hi) {
				int[] p = network[j++];
				try {
					p[0] -= (a * (p[0] - r)) / 262144;
					p[1] -= (a * (p[1] - g)) / 262144;
					p[2] -= (a * (p[2] - b)) / 262144;
				} catch (Exception e) {
				}
			}
			if (k > lo) {
				int[] p = network[k--];
				try {
					p[0] -= (a * (p[0] - r)) / 262144;
					p[1] -= (a * (p[1] - g)) / 262144;
					p[2] -= (a * (p[2] - b)) / 262144;
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * After unbiasNetwork, column 3 holds each neuron's pre-sort position. Inverting it writes
	 * palette entry k from the neuron that was at k, the same index findNearest returns.
	 */
	public byte[] getColormap() {
		byte[] map = new byte[256 * 3];
		int index[] = new int[256];
		for (int i = 0; i < 256; i++)
			index[network[i][3]] = i;
		int k = 0;
		for (int i = 0; i < 256; i++) {
			int j = index[i];
			map[k++] = (byte) (network[j][0]);
			map[k++] = (byte) (network[j][1]);
			map[k++] = (byte) (network[j][2]);
		}
		return map;
	}

	/**
	 * Tracks the plain nearest neuron and the nearest after subtracting bias. Every neuron's freq
	 * decays by freq>>10, while its bias grows by that amount <<10. The plain nearest then gets
	 * freq +64 and bias −65536, and the biased winner is returned.
	 */
	protected int findWinner(int r, int g, int b) {

		int i, dist, a, biasDist, bestPos, bestBiasPos, bestDist, bestBiasDist;

		bestDist = ~(1 << 31);
		bestBiasDist = bestDist;
		bestPos = -1;
		bestBiasPos = bestPos;

		for (i = 0; i < 256; i++) {
			int[] n = network[i];
			dist = n[0] - r;
			if (dist < 0)
				dist = -dist;
			a = n[1] - g;
			if (a < 0)
				a = -a;
			dist += a;
			a = n[2] - b;
			if (a < 0)
				a = -a;
			dist += a;
			if (dist < bestDist) {
				bestDist = dist;
				bestPos = i;
			}
			biasDist = dist - ((bias[i]) >> (12));
			if (biasDist < bestBiasDist) {
				bestBiasDist = biasDist;
				bestBiasPos = i;
			}
			int betaFreq = (freq[i] >> 10);
			freq[i] -= betaFreq;
			bias[i] += (betaFreq << 10);
		}
		freq[bestPos] += 64;
		bias[bestPos] -= 65536;
		return (bestBiasPos);
	}

	/**
	 * Selection-sorts whole entries, index included, by the middle component. netIndex[v] becomes
	 * the midpoint of the run holding value v, skipped values point at the next run's start, and
	 * values above the last run point at 255.
	 */
	public void buildNetIndex() {

		int i, j, smallpos, smallval, previouscol, startpos;

		previouscol = 0;
		startpos = 0;
		for (i = 0; i < 256; i++) {
			int[] p = network[i];
			smallpos = i;
			smallval = p[1]; 
			for (j = i + 1; j < 256; j++) {
				int[] q = network[j];
				if (q[1] < smallval) {
					smallpos = j;
					smallval = q[1]; 
				}
			}
			int[] q = network[smallpos];
			if (i != smallpos) {
				j = q[0];
				q[0] = p[0];
				p[0] = j;
				j = q[1];
				q[1] = p[1];
				p[1] = j;
				j = q[2];
				q[2] = p[2];
				p[2] = j;
				j = q[3];
				q[3] = p[3];
				p[3] = j;
			}
			if (smallval != previouscol) {
				netIndex[previouscol] = (startpos + i) >> 1;
				for (j = previouscol + 1; j < smallval; j++)
					netIndex[j] = i;
				previouscol = smallval;
				startpos = i;
			}
		}
		netIndex[previouscol] = (startpos + 255) >> 1;
		for (j = previouscol + 1; j < 256; j++)
			netIndex[j] = 255;
	}

	/**
	 * Moves the winner by rate/1024 of the gap. At the starting alpha of 1024 it jumps all the way
	 * to the sample.
	 */
	protected void alterWinner(int rate, int i, int r, int g, int b) {

		int[] n = network[i];
		n[0] -= (rate * (n[0] - r)) / 1024;
		n[1] -= (rate * (n[1] - g)) / 1024;
		n[2] -= (rate * (n[2] - b)) / 1024;
	}

	/**
	 * Inputs under 1509 bytes use every pixel. learningDecay is 30+(sampleFactor−1)/3, so factor
	 * 10 gives 33. With 300000 bytes and factor 10 there are 10000 samples, and alpha and radius
	 * shrink every 100 samples. rad starts at 32 and drops to 0 once it reaches 1 or less, which
	 * ends neighbour updates.
	 */
	public void learn() {

		int i, j, b, g, r, radius, rad, alpha, step, delta, samplePixels;
		int pix, lim;

		if (pixelCount < 1509)
			this.sampleFactor = 1;
		learningDecay = 30 + ((sampleFactor - 1) / 3);
		byte[] p = pixels;
		pix = 0;
		lim = pixelCount;
		int biasRadius = 32;

		samplePixels = pixelCount / (3 * sampleFactor);

		delta = samplePixels / 100;
		alpha = 1024;
		radius = biasRadius * 64;

		rad = radius >> 6;
		for (i = 0; i < rad; i++)
			radPower[i] = alpha * (((rad * rad - i * i) * 256) / (rad * rad));

		// Step through the pixels by a prime stride that does not divide the length
		if (this.pixelCount < 1509)
			step = 3;
		else if ((this.pixelCount % 499) != 0)
			step = 3 * 499;
		else if ((this.pixelCount % 491) != 0)
			step = 3 * 491;
		else if ((this.pixelCount % 487) != 0)
			step = 3 * 487;
		else
			step = 3 * 503;

		i = 0;
		while (i < samplePixels) {

			// The bytes at pix, pix+1 and pix+2 feed neuron components 0, 1 and 2 in that order.
			// The palette therefore keeps the input's byte order, scaled by 16 during learning.
			b = (p[pix + 0] & 0xff) << 4;
			g = (p[pix + 1] & 0xff) << 4;
			r = (p[pix + 2] & 0xff) << 4;
			j = findWinner(b, g, r);
			alterWinner(alpha, j, b, g, r);
			if (rad != 0)
				alterNeighbours(rad, j, b, g, r);
			pix += step;
			if (pix >= lim)
				pix -= pixelCount;

			i++;
			// Fewer than 100 samples would give delta 0, so it is raised to 1 to avoid a division
			// by zero in the modulo.
			if (delta == 0)
				delta = 1;
			if (i % delta == 0) {
				alpha -= alpha / learningDecay;
				radius -= radius / 30;
				rad = radius >> 6;
				if (rad <= 1)
					rad = 0;
				for (j = 0; j < rad; j++)
					radPower[j] = alpha
							* (((rad * rad - j * j) * 256) / (rad * rad));
			}
		}
	}

	public byte[] quantize() {
		learn();
		unbiasNetwork();
		buildNetIndex();
		return getColormap();
	}

	/**
	 * Shifting by 4 undoes the 16 times learning scale. Each neuron records its position before
	 * buildNetIndex reorders the entries.
	 */
	public void unbiasNetwork() {
		for (int i = 0; i < 256; i++) {
			network[i][0] >>= 4;
			network[i][1] >>= 4;
			network[i][2] >>= 4;
			network[i][3] = i;
		}
	}
}
