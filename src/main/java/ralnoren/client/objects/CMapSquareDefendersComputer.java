package ralnoren.client.objects;

/**
 * The defenders' computer: drawn like the attackers' one, with its own texture.
 */
public class CMapSquareDefendersComputer extends CMapSquareAttackersComputer {

	public CMapSquareDefendersComputer(byte x_pos, byte z_pos) {
		super(x_pos, z_pos, (byte)53, 10);
	}

}
