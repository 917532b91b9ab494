package yo.lib.yogl.town.cafe;

/**
 * The café of a street life: its chairs, two at each table.
 */
public class Cafe {
    private final CafeChairLocation[] myChairs;

    public Cafe(CafeChairLocation... chairs) {
        myChairs = chairs;
    }

    /**
     * The two chairs of a table chosen at random.
     */
    public CafeChairLocation[] getChairPair() {
        int table = (int) (Math.random() * (myChairs.length / 2));
        return new CafeChairLocation[]{myChairs[2 * table], myChairs[2 * table + 1]};
    }
}
