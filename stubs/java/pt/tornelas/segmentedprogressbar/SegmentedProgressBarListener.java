// Stand-in for pt.tornelas:segmentedprogressbar (JitPack only, not served here): told when the
// bar moves to another segment and when the last segment has run out.
package pt.tornelas.segmentedprogressbar;

public interface SegmentedProgressBarListener {
    void onPage(int oldPageIndex, int newPageIndex);

    void onFinished();
}
