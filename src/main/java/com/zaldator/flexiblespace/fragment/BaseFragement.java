/*
 * Shared Fragment base whose setItems hook does nothing unless overridden.
 */
package com.zaldator.flexiblespace.fragment;

import android.support.v4.app.Fragment;

import java.util.List;

public class BaseFragement extends Fragment{
	
    public void setItems(List<String> items) {}
}
