/*
 * Keeps a mutable list and emits it through a subject after each change, so subscribers see every
 * add, update and removal.
 */
package co.selnotix.connect.data.models

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * ObservableRxList is a list that notifies its observers when its content changes
 */

class ObservableRxList<T> {

    private val _list = mutableListOf<T>()
    /**
     * Late subscribers get nothing until the next change or a call to listen.
     */
    private val _subject = PublishSubject.create<MutableList<T>>()
    val list: MutableList<T>
        get() {
            return _list
        }
    val observable: Observable<MutableList<T>>
        get() {
            return _subject
        }

    fun add(value: T) {
        _list.add(value)
        // Every emission hands out the same live list, not a copy.
        _subject.onNext(_list)
    }

    fun addAll(value: List<T>?) {
        _list.addAll(value!!)
        _subject.onNext(_list)
    }

    fun update(position: Int, value: T) {
        _list[position] = value
        _subject.onNext(_list)
    }

    fun remove(value: T) {
        // Emits even when nothing was removed.
        _list.remove(value)
        _subject.onNext(_list)
    }

    fun remove(index: Int) {
        _list.removeAt(index)
        _subject.onNext(_list)
    }

    fun listen() {
        _subject.onNext(_list)
    }
}
