/*
 * Debounces text edits with RxJava. The first edit opens a PublishSubject pipeline, and every
 * change is pushed into it. Once no change arrives for millis, the latest text reaches
 * onDebouncedText and the next edit opens a fresh pipeline. For example, with 300 ms, typing "a"
 * then "ab" within that window delivers only "ab".
 */
package app.ui

import android.text.Editable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

open class TextChangeDebouncer(private val millis : Long, private val timeVal : TimeUnit = TimeUnit.MILLISECONDS) : TextWatcherExtension {
	@JvmField
	var subject : PublishSubject<CharSequence>? = null;
	@JvmField
	var disposable : Disposable? = null;
	private var activeCall = false;
	private var finished : Disposable? = null;
	
	override fun beforeTextChanged(s : CharSequence, start : Int, count : Int, after : Int) {
		super.beforeTextChanged(s, start, count, after)
		// A new pipeline is started on the first edit after the last debounced emission
		if(!activeCall) {
			subject = PublishSubject.create<CharSequence>();
			disposable = subscribe();
			activeCall = true;
			onStart();
		}
	}
	
	override fun onTextChanged(s : CharSequence, start : Int, before : Int, count : Int) {
		super.onTextChanged(s, start, before, count)
		subject?.onNext(s);
	}
	
	override fun afterTextChanged(s : Editable?) {
		super.afterTextChanged(s)
	}
	
	private fun subscribe() : Disposable? {
		// Time-based debounce emits on RxJava's computation scheduler, so onDebouncedText does not
		// run on the main thread.
		return subject?.debounce(millis, timeVal)
			?.subscribe(Consumer<CharSequence> {
				finished = disposable;
				activeCall = false;
				onDebouncedText(it);
			});
	}
	
	open fun onStart() {}
	
	open fun onDebouncedText(s : CharSequence) {
		// Disposes the pipeline that just emitted; overrides must call super, or that subscription
		// stays alive.
		finished?.dispose();
	}
	
}
