/*
 * Two shared instances select whether MessageBox draws its image left or right of the text;
 * MessageBox compares them by reference, so only these constants match.
 */
package graphics;

public  class ImagePosition
{
    private static final int POSITION_LEFT=0;
    private static final int POSITION_RIGHT=1;

    public static final ImagePosition IMAGE_POSITION_LEFT=new ImagePosition(POSITION_LEFT);
    public static final ImagePosition IMAGE_POSITION_RIGHT=new ImagePosition(POSITION_RIGHT);

    private final int position;
    public ImagePosition(int p){position=p;}
}
