/*
 * Measures microphone loudness with a MediaRecorder that writes to /dev/null. start does nothing
 * while already recording, and a prepare failure releases the recorder. getAmplitude divides the
 * peak since the last call, at most 32767, by 2700, giving about 12.1 at most, and returns 0 when
 * not recording.
 */
package com.pelrario.fireinphoneprank.media;

import android.media.MediaRecorder;

import java.io.IOException;

public class NoiseMonitor {
	
	private MediaRecorder recorder = null;
	private double amplitude = 0;
	
	public void start() {
		if (recorder == null) {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// Recording is discarded; only the amplitude is sampled
			recorder.setOutputFile("/dev/null"); 
			try {
				recorder.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				stop();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				stop();
				return;
			}
			recorder.start();
			amplitude = 0;
		}
	}
	
	public void stop() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch ( Exception e ) {
				e.printStackTrace();
			} finally {
				recorder.release();
				recorder = null;
			}
		}
	}
	
	public double getAmplitude() {
		if (recorder != null)
			return (recorder.getMaxAmplitude() / 2700.0);
		else
			return 0;
	}

}
