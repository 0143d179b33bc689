package com.garrovio.models;

import java.util.ArrayList;

/**
 * Services in the order a list screen shows them.
 */
public class ATServiceList extends ArrayList<ATService>
{
	private static final long serialVersionUID = 1L;
}
