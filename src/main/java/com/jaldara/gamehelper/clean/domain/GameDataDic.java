package com.jaldara.gamehelper.clean.domain;

import java.io.Serializable;

/**
 * A record of the game-data dictionary, the server's list of the data folders games leave on
 * storage; its entries are GameDataDicItems.
 */
public class GameDataDic implements Serializable {

	/**
	 * Kept fixed so the dictionary serialized on the device still reads back.
	 */
	private static final long serialVersionUID = 1L;
}
