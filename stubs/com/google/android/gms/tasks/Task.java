// Stand-in for Play services' Task: the replacement's work is done when a task is made, so a task is
// already complete and each listener added is called at once with its result or its failure.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<T>
{
	private final T _result;
	private final Exception _failure;

	public Task( T result, Exception failure )
	{
		_result = result;
		_failure = failure;
	}

	public Task<T> addOnSuccessListener( OnSuccessListener<? super T> listener )
	{
		if (_failure == null)
			listener.onSuccess( _result );
		return this;
	}

	public Task<T> addOnSuccessListener( Activity activity, OnSuccessListener<? super T> listener )
	{
		return addOnSuccessListener( listener );
	}

	public Task<T> addOnFailureListener( OnFailureListener listener )
	{
		if (_failure != null)
			listener.onFailure( _failure );
		return this;
	}

	public Task<T> addOnFailureListener( Activity activity, OnFailureListener listener )
	{
		return addOnFailureListener( listener );
	}
}
