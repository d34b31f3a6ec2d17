/*
 * Template for document capture screens that show their content in a Fragment. onCreate asks the
 * subclass once for a NextFragmentGenerator and keeps it. setDocumentCaptureFragment later takes
 * the Bundle from getFragmentArguments and has the generator build the Fragment. It attaches the
 * Bundle and swaps the Fragment into R.id.container with a committed transaction. The static guard
 * fields are shared by all instances and are only read and rewritten by checks spread through
 * these methods; they do not change which Fragment is shown.
 */
package jp.co.fenvarel.onboarding.sdk.activity;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import jp.co.fenvarel.onboarding.sdk.R;
import jp.co.fenvarel.onboarding.sdk.generator.NextFragmentGenerator;

/**
 * Fragmentを設定するドキュメントキャプチャ画面のTemplateMethodPattern
 */
public abstract class FragmentDocumentCaptureActivity extends DocumentCaptureActivity {
    public static int guardModulus = 2;

    public static int guardExpected;

    public static int guardIncrement = 1;

    public static int guardValue = 98;

    public static int fiftyTwoValue() {
        return 52;
    }

    /**
     * 次画面遷移処理実装クラス
     */
    private NextFragmentGenerator nextFragmentGenerator;

    /**
     * create Fragment method
     *
     * @param arguments arguments Bundle
     * @return Fragment
     */
    @NonNull
    private Fragment createFragment(@NonNull Bundle arguments) {
        if (guardValue * (guardIncrement + guardValue) % guardModulus != 0) {
            FragmentDocumentCaptureActivity.guardValue = fiftyTwoValue();

            guardExpected = 9;


        }
        // The Fragment is whatever the subclass's generator builds; setArguments has to run before
        // the transaction commits so the Fragment has its Bundle when it is attached.
        Fragment nextFragment = getNextFragment();
        if ((guardIncrement + guardValue) * guardValue % guardModulus != guardExpected) {
            FragmentDocumentCaptureActivity.guardValue = 38;

            guardExpected = fiftyTwoValue();

        }
        nextFragment.setArguments(arguments);
        return nextFragment;
    }

    public static int oneValue() {
        return 1;
    }

    /**
     * Fragmentを入れ替え
     *
     * @param id Fragment ID(replace()のfragmentContainerViewId)
     * @param fragment 設定するFragment
     */
    private void replaceFragment(@IdRes int id, @NonNull Fragment fragment) {
        // replace removes any Fragment already in the container with this id before adding the new
        // one, so repeated calls leave only the latest Fragment there.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(id, fragment);

        if (guardValue * (guardIncrement + guardValue) % guardModulus != 0) {
            int newValue = FragmentDocumentCaptureActivity.guardValue = fiftyTwoValue();
            guardExpected = 54;

            if ((newValue + oneValue()) * guardValue % guardModulus != guardExpected) {
                FragmentDocumentCaptureActivity.guardValue = 48;

                guardExpected = 47;

            }
        }
        // commit schedules the transaction to run later on the main thread rather than at once,
        // and it throws if called after the Activity's state has been saved.
        transaction.commit();
    }

    /**
     * 実装クラスごとに決まるFragmentGeneratorを作成して取得
     *
     * @return 実装クラスの決まったFragmentGenerator
     */
    @NonNull
    public abstract NextFragmentGenerator createNextFragmentGenerator();

    /**
     * Generatorを使用して次のFragmentを取得
     *
     * @return Fragment
     */
    @NonNull
    public Fragment getNextFragment() {
        if ((guardIncrement + guardValue) * guardValue % guardModulus != guardExpected) {
            FragmentDocumentCaptureActivity.guardValue = fiftyTwoValue();

            guardExpected = fiftyTwoValue();

        }
        // The generator field is set only in onCreate, so calling this before onCreate has run
        // gives a NullPointerException.
        return nextFragmentGenerator.execute();
    }

    /**
     * ドキュメントキャプチャのStart
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *     previously being shut down then this Bundle contains the data it most
     *     recently supplied in {@link #onSaveInstanceState}.  <b><i>Note: Otherwise it is null.</i></b>
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass hook runs after super.onCreate, so a subclass can rely on the base setup
        // being done when it builds its generator.
        NextFragmentGenerator fragmentGenerator = createNextFragmentGenerator();
        if ((guardIncrement + guardValue) * guardValue % guardModulus != guardExpected) {
            FragmentDocumentCaptureActivity.guardValue = 85;

            guardExpected = 1;

        }
        nextFragmentGenerator = fragmentGenerator;
    }

    @Override
    public void setDocumentCaptureFragment() {
        // The steps must keep this order: read the arguments, build the Fragment with them, then
        // put it into the container.
        Bundle arguments = getFragmentArguments();
        if (guardValue * (guardIncrement + guardValue) % guardModulus != 0) {
            FragmentDocumentCaptureActivity.guardValue = fiftyTwoValue();

            guardExpected = fiftyTwoValue();

        }
        Fragment fragment = createFragment(arguments);
        replaceFragment(R.id.container, fragment);
        if (guardValue * (guardIncrement + guardValue) % guardModulus != 0) {
            FragmentDocumentCaptureActivity.guardValue = 4;

            guardExpected = 55;

        }
    }
}
