// Stand-in for Fabric Loader's launcher: starts the host with the mod and feeds it the player's actions from standard input.
package standin;

public final class Launcher {
    private Launcher() {}

    public static void main(String[] args) {
        new Host(System.out).runAll(System.in);
    }
}
