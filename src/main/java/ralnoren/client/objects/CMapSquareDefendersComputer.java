package ralnoren.client.objects;

import ralnoren.client.TexLoader;
import ralnoren.server.SMapSquare;

/**
 * The defenders' computer: drawn like the attackers' one, with its own texture.
 */
public class CMapSquareDefendersComputer extends CMapSquareAttackersComputer {

	/**
	 * Only the square type and texture differ from the attackers' computer.
	 */
	public CMapSquareDefendersComputer(byte x_pos, byte z_pos) {
		super(x_pos, z_pos, SMapSquare.DEFENDER_COMPUTER, TexLoader.DEFENDERS_COMPUTER);
	}

}
