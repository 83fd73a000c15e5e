package Z1;

public final class b_2 {
}
